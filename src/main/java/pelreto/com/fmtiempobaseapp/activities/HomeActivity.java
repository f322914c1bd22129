/*
 * HomeActivity runs a drawer menu that swaps screens while a persistent home fragment sits in
 * wrapper_home, whose visibility is toggled to show or hide it. Menu taps go through
 * changeContentByMenu, and the home fragment's live callback goes through viewLive; each picks the
 * next fragment and hands it to SystemUtils.replaceFragment with container R.id.wrapper. The
 * shared fields currentFragment and oldFragment record the screen on show and the one before it.
 * onBackPressed rebuilds the previous screen by checking the type of currentFragment instead of
 * popping a stack. The player and video activities come back through onActivityResult, and the
 * pause and destroy callbacks manage the home stream and a background service.
 */
package pelreto.com.fmtiempobaseapp.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.adapters.MenuSlideAdapter;
import pelreto.com.fmtiempobaseapp.delegate.DelegateListNews;
import pelreto.com.fmtiempobaseapp.delegate.LiveDelegate;
import pelreto.com.fmtiempobaseapp.delegate.MediaControl;
import pelreto.com.fmtiempobaseapp.delegate.NewsDelegate;
import pelreto.com.fmtiempobaseapp.delegate.PodcastDelegate;
import pelreto.com.fmtiempobaseapp.fragments.AcercadeFragment;
import pelreto.com.fmtiempobaseapp.fragments.DetailFragments;
import pelreto.com.fmtiempobaseapp.fragments.DetailsPodcastFragment;
import pelreto.com.fmtiempobaseapp.fragments.HomeFragment;
import pelreto.com.fmtiempobaseapp.fragments.ListFragment;
import pelreto.com.fmtiempobaseapp.fragments.LiveFragment;
import pelreto.com.fmtiempobaseapp.fragments.NewsFragment;
import pelreto.com.fmtiempobaseapp.fragments.PodcastFragment;
import pelreto.com.fmtiempobaseapp.fragments.TvFragment;
import pelreto.com.fmtiempobaseapp.models.MenuSlideItem;
import pelreto.com.fmtiempobaseapp.services.MediaPlayerServiceAgricultura;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.utils.PlayerConstants;
import pelreto.com.fmtiempobaseapp.utils.SystemUtils;
import pelreto.com.fmtiempobaseapp.utils.UtilFunctions;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity {

    /**
     * Icon view looked up in onCreate; nothing else in this class reads it.
     */
    private ImageView actionbarIcon;
    /**
     * The drawer container; every navigation path closes it before switching screens.
     */
    private DrawerLayout mDrawerLayout;
    private RelativeLayout wrapperMenu;
    private ListView left_drawer;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Title and subtitle for the separator, first and footer rows.
     */
    private String empty = "";
    /**
     * Drawer rows, filled in onCreate before the adapter is built; their indexes are the positions
     * changeContentByMenu switches on.
     */
    private List<MenuSlideItem> itemList = new ArrayList<>();
    public MenuSlideAdapter adapter;
    /**
     * Screen currently on show; the instanceof checks on it decide what the menu, back, pause and
     * result handlers do, so every transition must update it.
     */
    public Fragment currentFragment;
    /**
     * Previous screen. Each forward step copies currentFragment here first. Back from a news
     * detail casts it to NewsFragment to recover the news type, so that step needs it to hold a
     * NewsFragment.
     */
    public Fragment oldFragment;
    /**
     * Created once in onCreate and reused: switching back to home just makes wrapperHome visible
     * again rather than creating a new fragment.
     */
    public HomeFragment homeFragment;
    public LiveFragment liveFragment;
    /**
     * Holds the home fragment. It is VISIBLE only while home is the current screen; onPause reads
     * this visibility to decide whether to stop mediaPlayer.
     */
    private FrameLayout wrapperHome;
    /**
     * Activity-level player, stopped by checkMedia, viewLive, onBackPressed, onPause and
     * onDestroy; the calls are guarded by try blocks.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which all look up ids in activity_home.
        setContentView(R.layout.activity_home);
        wrapperHome = (FrameLayout) findViewById(R.id.wrapper_home);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        left_drawer = (ListView) findViewById(R.id.left_drawer);

        // Indexes 0 to 3 are read below, so the array resource needs at least four entries or
        // onCreate throws.
        String[] optionMenu = getResources().getStringArray(R.array.option_menu);
        actionbarIcon = (ImageView) findViewById(R.id.actionBar_menu);
        wrapperMenu = (RelativeLayout) findViewById(R.id.wrapper_icon_menu);
        // Row positions are fixed by this order. Every odd row is a separator, so the
        // selectable rows sit at 2, 4, 6, 8, 10, 12 and 14. These are the case labels in
        // changeContentByMenu. Adding, removing or reordering a row shifts every case after it.
        itemList.add(new MenuSlideItem("", "", MenuSlideItem.ITEM_USER_PROFILE, R.drawable.ic_wifi_tethering_black_48dp));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_SEPARATED));
        itemList.add(new MenuSlideItem("", optionMenu[0], MenuSlideItem.ITEM_ROW_SIMPLE, R.drawable.ic_volume_up_black_48dp));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_SEPARATED));
        itemList.add(new MenuSlideItem("", optionMenu[1], MenuSlideItem.ITEM_ROW_SIMPLE, R.drawable.ic_computer_black_48dp));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_SEPARATED));
        itemList.add(new MenuSlideItem("", "Noticias", MenuSlideItem.ITEM_ROW_SIMPLE, R.drawable.ic_my_library_books_black_48dp));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_SEPARATED));
        itemList.add(new MenuSlideItem("", "Agricultura TV", MenuSlideItem.ITEM_ROW_SIMPLE, R.drawable.entretencion_3x));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_SEPARATED));
        itemList.add(new MenuSlideItem("", optionMenu[2], MenuSlideItem.ITEM_ROW_SIMPLE, R.drawable.ic_keyboard_voice_black_48dp));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_SEPARATED));
        itemList.add(new MenuSlideItem("", optionMenu[3], MenuSlideItem.ITEM_ROW_SIMPLE, R.drawable.ic_star_black_48dp));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_SEPARATED));
        itemList.add(new MenuSlideItem("", "Salir", MenuSlideItem.ITEM_ROW_SIMPLE, R.drawable.ic_keyboard_tab_black_48dp));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_SEPARATED));
        // Trailing first and footer rows come after the last separator. No case handles a click
        // on them, so tapping them does nothing.
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_FIRST));
        itemList.add(new MenuSlideItem(empty, empty, MenuSlideItem.ITEM_FOOTER));
        // itemList is complete at this point, so the adapter receives all rows at once.
        adapter = new MenuSlideAdapter(this, itemList);
        left_drawer.setAdapter(adapter);
        // The raw list position is passed on; positions with no case in changeContentByMenu
        // (separators, the profile row, the trailing rows) fall through the switch and do nothing.
        left_drawer.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeContentByMenu(view, position);
            }
        });
        // Needs wrapperMenu, mDrawerLayout and left_drawer already looked up above.
        createSlidemenu();
        homeFragment = new HomeFragment();
        // The delegate field is set by its initializer during construction, before onCreate, so it
        // is non-null here; its live() callback opens the live screen via viewLive.
        homeFragment.setDelegate(delegate);
        // Starting with home as current means the first back press leaves the app through the
        // HomeFragment branch of onBackPressed.
        currentFragment = homeFragment;
        SystemUtils.replaceFragment(this, R.id.wrapper_home, "HomeFragment", true, null, homeFragment);
        // Static handle to this activity in PlayerConstants, overwritten by each new onCreate.
        PlayerConstants.HOME_ACTIVITY = this;
    }

    /**
     * Stops only the activity's own mediaPlayer, not the home fragment's stream; any exception is
     * printed and swallowed so the calling branch continues.
     */
    public void checkMedia() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches on the drawer position; view is not read. Example: tapping the fourth menu row,
     * "Noticias", gives position 6 and opens the news category list.
     */
    public void changeContentByMenu(View view, int position) {
        switch (position) {
            // Returns to home: stops mediaPlayer and any live video, then shows wrapperHome. No
            // fragment is replaced and the home stream is not restarted here.
            case 2:
                mDrawerLayout.closeDrawer(left_drawer);
                checkMedia();
                try {
                    if (currentFragment instanceof LiveFragment) {
                        ((LiveFragment) currentFragment).stopVideo();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                wrapperHome.setVisibility(View.VISIBLE);
                oldFragment = currentFragment;
                currentFragment = homeFragment;
                break;
            case 4: // Reproductor de interes para el agro
                mDrawerLayout.closeDrawer(left_drawer);
                // The player screen is a separate activity. Its result (request CODE) brings
                // wrapper_home back in onActivityResult. currentFragment is left untouched here.
                wrapperHome.setVisibility(View.GONE);
                try {
                    if (homeFragment != null) {
                        // Pauses the home stream before the player activity starts;
                        // onActivityResult restarts it when that activity returns.
                        homeFragment.stop();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Intent playerActivity = new Intent(this, ReproductorActivity.class);
                startActivityForResult(playerActivity, ReproductorActivity.CODE);
                break;

            // Drill-down chain: ListFragment picks a category, NewsFragment lists its items,
            // DetailFragments shows one article. Each step sets oldFragment before replacing,
            // which the back handler relies on.
            case 6: // Noticias
                mDrawerLayout.closeDrawer(left_drawer);
                wrapperHome.setVisibility(View.GONE);
                // Skips the rebuild only when the category list is already showing; tapping from a
                // NewsFragment or detail rebuilds the list.
                if (!(currentFragment instanceof ListFragment)) {
                    oldFragment = currentFragment;
                    currentFragment = new ListFragment();
                    ((ListFragment) currentFragment).setDelegate(new DelegateListNews() {
                        @Override
                        public void getNewsType(int typeNews) {
                            // Runs the DelegateListNews base behaviour first, then builds the
                            // category's news screen.
                            super.getNewsType(typeNews);
                            oldFragment = currentFragment;
                            currentFragment = new NewsFragment();
                            ((NewsFragment) currentFragment).setDelegate(new NewsDelegate() {
                                @Override
                                public void showNews(String linkNews) {
                                    oldFragment = currentFragment;
                                    currentFragment = DetailFragments.newInstance(linkNews);
                                    SystemUtils.replaceFragment(HomeActivity.this, R.id.wrapper, "DetailsFragment", true, null, currentFragment);
                                }

                                @Override
                                public void showVideo(String videoLink) {
                                    // The home stream is paused before the video activity starts.
                                    // onActivityResult restarts it for the shared request
                                    // code, ReproductorActivity.CODE.
                                    try {
                                        if (homeFragment != null) {
                                            homeFragment.stop();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    Intent youTubeActivity = new Intent(HomeActivity.this, YoutubeReproductorActivity.class);
                                    youTubeActivity.putExtra("url", videoLink);
                                    startActivityForResult(youTubeActivity, ReproductorActivity.CODE);
                                }
                            });
                            // Passes the chosen category to the news screen; a value outside these
                            // four cases leaves the NewsFragment's type as it was when created.
                            switch (typeNews) {
                                case ServiceManager.TYPE_ACTUALIDAD:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_ACTUALIDAD);
                                    break;
                                case ServiceManager.TYPE_ECONOMIA:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_ECONOMIA);
                                    break;
                                case ServiceManager.TYPE_DEPORTES:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_DEPORTES);
                                    break;
                                case ServiceManager.TYPE_ENTRETIMIENTO:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_ENTRETIMIENTO);
                                    break;
                            }
                            SystemUtils.replaceFragment(HomeActivity.this, R.id.wrapper, "NewsFragment", true, null, currentFragment);
                        }
                    });
                    SystemUtils.replaceFragment(this, R.id.wrapper, "ListFragment", true, null, currentFragment);
                }
                break;
            // No instanceof guard, so each tap creates a fresh TvFragment even when one is
            // showing.
            case 8:
                mDrawerLayout.closeDrawer(left_drawer);
                wrapperHome.setVisibility(View.GONE);
                oldFragment = currentFragment;
                currentFragment = new TvFragment();
                ((TvFragment) currentFragment).setDelegate(new NewsDelegate() {
                    @Override
                    public void showNews(String linkNews) {

                    }

                    @Override
                    public void showVideo(String videoLink) {
                        try {
                            if (homeFragment != null) {
                                homeFragment.stop();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Intent youTubeActivity = new Intent(HomeActivity.this, YoutubeReproductorActivity.class);
                        youTubeActivity.putExtra("url", videoLink);
                        startActivityForResult(youTubeActivity, ReproductorActivity.CODE);
                    }
                });
                SystemUtils.replaceFragment(this, R.id.wrapper, "TvFragment", true, null, currentFragment);
                break;

            // Podcast list screen; a live video is stopped first so its playback does not continue
            // behind the list.
            case 10: // Podcast
                mDrawerLayout.closeDrawer(left_drawer);
                wrapperHome.setVisibility(View.GONE);
                try {
                    if (currentFragment instanceof LiveFragment) {
                        ((LiveFragment) currentFragment).stopVideo();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!(currentFragment instanceof PodcastFragment)) {
                    oldFragment = currentFragment;
                    currentFragment = new PodcastFragment();
                    ((PodcastFragment) currentFragment).setDelegate(new PodcastDelegate() {
                        @Override
                        public void showDetailsPodcast(String idPodCast, String title) {
                            oldFragment = currentFragment;
                            currentFragment = new DetailsPodcastFragment();
                            wrapperHome.setVisibility(View.GONE);
                            ((DetailsPodcastFragment) currentFragment).setId(idPodCast);
                            ((DetailsPodcastFragment) currentFragment).setTitlePodcast(title);
                            ((DetailsPodcastFragment) currentFragment).setDelegate(new MediaControl() {
                                @Override
                                public void stop() {
                                    homeFragment.startMediaPlayer();
                                }

                                @Override
                                public void start() {
                                    homeFragment.stop();
                                }
                            });
                            SystemUtils.replaceFragment(HomeActivity.this, R.id.wrapper, "DetailsPodcastFragment", true, null, currentFragment);
                        }
                    });
                    SystemUtils.replaceFragment(this, R.id.wrapper, "PodcastFragment", true, null, currentFragment);
                }
                break;
            // About screen: stops mediaPlayer and live video, and is created only if not already
            // current.
            case 12: // Acerca ..
                mDrawerLayout.closeDrawer(left_drawer);
                wrapperHome.setVisibility(View.GONE);
                checkMedia();
                try {
                    if (currentFragment instanceof LiveFragment) {
                        ((LiveFragment) currentFragment).stopVideo();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!(currentFragment instanceof AcercadeFragment)) {
                    oldFragment = currentFragment;
                    currentFragment = new AcercadeFragment();
                    SystemUtils.replaceFragment(this, R.id.wrapper, "AcercaFragment", true, null, currentFragment);
                }
                break;
            // Exit row. finish leads to onDestroy, which stops playback and the service and ends
            // the process.
            case 14:
                mDrawerLayout.closeDrawer(left_drawer);
                finish();
                break;
        }
    }

    /**
     * Callback handed to homeFragment; its live() is the entry point to the live screen.
     */
    private LiveDelegate delegate = new LiveDelegate() {
        @Override
        public void live() {
            viewLive();
        }
    };

    /**
     * Opens the live screen: hides home, stops the home stream and mediaPlayer (the latter only if
     * playing), then attaches a LiveFragment unless one is already current. onBackPressed restarts
     * the home stream when leaving it.
     */
    public void viewLive() {
        mDrawerLayout.closeDrawer(left_drawer);
        wrapperHome.setVisibility(View.GONE);
        try {
            homeFragment.stop();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!(currentFragment instanceof LiveFragment)) {
            oldFragment = currentFragment;
            currentFragment = new LiveFragment();
            SystemUtils.replaceFragment(this, R.id.wrapper, "LiveFragment", true, null, currentFragment);
        }
    }

    /**
     * Wires drawer behaviour: a one-shot layout listener, the menu icon toggle, and the
     * ActionBarDrawerToggle listener.
     */
    public void createSlidemenu() {
        ViewTreeObserver vto = left_drawer.getViewTreeObserver();
        if (vto.isAlive()) {
            // Runs once: on the first global layout it unregisters itself and does nothing else.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older devices
                    // only have removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        left_drawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        left_drawer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        // The custom menu icon area opens the drawer when closed and closes it when open.
        wrapperMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(left_drawer)) {
                    mDrawerLayout.closeDrawer(left_drawer);
                } else {
                    mDrawerLayout.openDrawer(left_drawer);
                }
            }
        });
        // Both text resources are R.string.app_name. The overrides resync the toggle's indicator
        // after each open or close, and onDrawerSlide is emptied so nothing happens while sliding.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, R.string.app_name, R.string.app_name) {
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            public void onDrawerClosed(View view) {
                mDrawerToggle.syncState();
            }

            public void onDrawerOpened(View drawerView) {
                mDrawerToggle.syncState();
            }
        };
        // Registers the toggle as the drawer's single listener.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An open drawer is closed first. Otherwise the branch is chosen by the type of
     * currentFragment, and the previous screen is rebuilt rather than restored. Any exception is
     * printed and back does nothing further.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(left_drawer)) {
                mDrawerLayout.closeDrawer(left_drawer);
            } else {
                // From home, back finishes the activity and brings up the device home screen;
                // NEW_TASK is set because the launch starts outside this activity's task.
                if (currentFragment instanceof HomeFragment) {
                    finish();
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                } else if (currentFragment instanceof LiveFragment) {
                    // viewLive stopped the home stream, so back restarts it with home.
                    ((LiveFragment) currentFragment).stopVideo();
                    homeFragment.startMediaPlayer();
                    wrapperHome.setVisibility(View.VISIBLE);
                    oldFragment = currentFragment;
                    currentFragment = homeFragment;
                } else if (currentFragment instanceof NewsFragment) {
                    currentFragment = new ListFragment();
                    ((ListFragment) currentFragment).setDelegate(new DelegateListNews() {
                        @Override
                        public void getNewsType(int typeNews) {
                            super.getNewsType(typeNews);
                            oldFragment = currentFragment;
                            currentFragment = new NewsFragment();
                            ((NewsFragment) currentFragment).setDelegate(new NewsDelegate() {
                                @Override
                                public void showNews(String linkNews) {
                                    oldFragment = currentFragment;
                                    currentFragment = DetailFragments.newInstance(linkNews);
                                    SystemUtils.replaceFragment(HomeActivity.this, R.id.wrapper, "DetailsFragment", true, null, currentFragment);
                                }

                                @Override
                                public void showVideo(String videoLink) {
                                    try {
                                        if (homeFragment != null) {
                                            homeFragment.stop();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    Intent youTubeActivity = new Intent(HomeActivity.this, YoutubeReproductorActivity.class);
                                    youTubeActivity.putExtra("url", videoLink);
                                    startActivityForResult(youTubeActivity, ReproductorActivity.CODE);
                                }
                            });
                            switch (typeNews) {
                                case ServiceManager.TYPE_ACTUALIDAD:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_ACTUALIDAD);
                                    break;
                                case ServiceManager.TYPE_ECONOMIA:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_ECONOMIA);
                                    break;
                                case ServiceManager.TYPE_DEPORTES:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_DEPORTES);
                                    break;
                                case ServiceManager.TYPE_ENTRETIMIENTO:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_ENTRETIMIENTO);
                                    break;
                                // This copy also maps TYPE_TV, which the menu version in
                                // changeContentByMenu does not list.
                                case ServiceManager.TYPE_TV:
                                    ((NewsFragment) currentFragment).setType(ServiceManager.TYPE_TV);
                                    break;
                            }
                            SystemUtils.replaceFragment(HomeActivity.this, R.id.wrapper, "NewsFragment", true, null, currentFragment);
                        }
                    });
                    SystemUtils.replaceFragment(this, R.id.wrapper, "ListFragment", true, null, currentFragment);
                } else if (currentFragment instanceof DetailFragments) {
                    currentFragment = new NewsFragment();
                    ((NewsFragment) currentFragment).setType(((NewsFragment) oldFragment).getType());
                    ((NewsFragment) currentFragment).setDelegate(new NewsDelegate() {
                        @Override
                        public void showNews(String linkNews) {
                            // oldFragment is not reassigned here, so it still holds the earlier
                            // news list and a later back from this article restores the same type.
                            currentFragment = DetailFragments.newInstance(linkNews);
                            SystemUtils.replaceFragment(HomeActivity.this, R.id.wrapper, "DetailsFragment", true, null, currentFragment);
                        }

                        @Override
                        public void showVideo(String videoLink) {
                            try {
                                if (homeFragment != null) {
                                    homeFragment.stop();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Intent youTubeActivity = new Intent(HomeActivity.this, YoutubeReproductorActivity.class);
                            youTubeActivity.putExtra("url", videoLink);
                            startActivityForResult(youTubeActivity, ReproductorActivity.CODE);
                        }
                    });
                    SystemUtils.replaceFragment(this, R.id.wrapper, "NewsFragment", true, null, currentFragment);
                } else if (currentFragment instanceof DetailsPodcastFragment) { // Comprobando de dónde viene en caso de que se encuentre en detalles podcats
                    try {
                        ((DetailsPodcastFragment) currentFragment).stop();
                        homeFragment.startMediaPlayer();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    oldFragment = currentFragment;
                    currentFragment = new PodcastFragment();
                    ((PodcastFragment) currentFragment).setDelegate(new PodcastDelegate() {
                        @Override
                        public void showDetailsPodcast(String idPodCast, String title) {
                            oldFragment = currentFragment;
                            currentFragment = new DetailsPodcastFragment();
                            wrapperHome.setVisibility(View.GONE);
                            ((DetailsPodcastFragment) currentFragment).setId(idPodCast);
                            ((DetailsPodcastFragment) currentFragment).setTitlePodcast(title);
                            ((DetailsPodcastFragment) currentFragment).setDelegate(new MediaControl() {
                                @Override
                                public void stop() {
                                    homeFragment.startMediaPlayer();
                                }

                                @Override
                                public void start() {
                                    homeFragment.stop();
                                }
                            });
                            SystemUtils.replaceFragment(HomeActivity.this, R.id.wrapper, "DetailsPodcastFragment", true, null, currentFragment);
                        }
                    });
                    SystemUtils.replaceFragment(this, R.id.wrapper, "PodcastFragment", true, null, currentFragment);
                } else {
                    try {
                        ((LiveFragment) currentFragment).stopVideo();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    }
                    // Home becomes current, so a further back leaves the app.
                    wrapperHome.setVisibility(View.VISIBLE);
                    oldFragment = currentFragment;
                    currentFragment = homeFragment;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * mediaPlayer is stopped only while home is showing, and a live video is always stopped. Then
     * MediaPlayerServiceAgricultura is started if not running, or stopped and started again if it
     * is, so every pause leaves one fresh instance running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (wrapperHome.getVisibility() == View.VISIBLE) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
            if (currentFragment instanceof LiveFragment) {
                ((LiveFragment) currentFragment).stopVideo();
            }
            // Looks the service up by its class name through UtilFunctions.isServiceRunning.
            boolean isService = UtilFunctions.isServiceRunning(MediaPlayerServiceAgricultura.class.getName(), this);
            if (!isService) {
                Intent startNotification = new Intent(this, MediaPlayerServiceAgricultura.class);
                startService(startNotification);
            } else {
                Intent stopServiceIntent = new Intent(this, MediaPlayerServiceAgricultura.class);
                stopService(stopServiceIntent);
                Intent recallServiceIntent = new Intent(this, MediaPlayerServiceAgricultura.class);
                startService(recallServiceIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stops the live video, the service if running, the home stream and mediaPlayer, then kills
     * this app's process. The catch also kills the process, so it ends even if a stop step throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (currentFragment instanceof LiveFragment) {
                ((LiveFragment) currentFragment).stopVideo();
            }
            boolean isService = UtilFunctions.isServiceRunning(MediaPlayerServiceAgricultura.class.getName(), this);
            if (isService) {
                Intent stopServiceIntent = new Intent(this, MediaPlayerServiceAgricultura.class);
                stopService(stopServiceIntent);
            }
            if (homeFragment != null) {
                homeFragment.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            // Ending the process here also ends any service or player left in it.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ex) {
            ex.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both the player activity and the video activity use CODE. resultCode and data are
            // ignored, so any return, including a cancel, restores home and restarts the home
            // stream.
            if (requestCode == ReproductorActivity.CODE) {
                // Closing the drawer and stopping mediaPlayer first leaves the screen in the same
                // state as choosing home from the menu.
                mDrawerLayout.closeDrawer(left_drawer);
                checkMedia();
                try {
                    if (currentFragment instanceof LiveFragment) {
                        ((LiveFragment) currentFragment).stopVideo();
                    }
                        // Runs after the live check in the same try, so if stopVideo throws, the
                        // home stream is not restarted.
                        homeFragment.startMediaPlayer();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Home becomes current again, so a following back press exits through the
                // HomeFragment branch.
                wrapperHome.setVisibility(View.VISIBLE);
                oldFragment = currentFragment;
                currentFragment = homeFragment;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
