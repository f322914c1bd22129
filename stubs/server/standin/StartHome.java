/*
 * The start: serves the sample content with the stand-in of the station's services, launches
 * HomeActivity under Robolectric (its host here) through its lifecycle, waits until the home
 * screen has loaded and prints what it shows. Run by the README's start command.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pelreto.com.fmtiempobaseapp.activities.HomeActivity;
import pelreto.com.fmtiempobaseapp.adapters.FragmentViewPagerAdapter;
import pelreto.com.fmtiempobaseapp.fragments.HomeFragment;
import pelreto.com.fmtiempobaseapp.fragments.ItemProgramFragment;

@RunWith(RobolectricTestRunner.class)
public class StartHome {

    @Test
    public void start() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.registerStreams();
        Host.resetApp();
        try {
            // setup() takes the activity through create, start, resume and visible in one call; on
            // a device the system steps through them.
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeFragment home = controller.get().homeFragment;
            boolean loaded = Host.waitFor(() -> Host.loaded(home));
            StringBuilder screen = new StringBuilder("\n== Home screen" + (loaded ? "" : " (not fully loaded)") + " ==\n");
            screen.append("Status:      ").append(home.ahora.getText()).append('\n');
            screen.append("Now playing: ").append(home.title.getText()).append(" - ").append(home.artista.getText()).append('\n');
            screen.append("Programs:\n");
            for (int i = 0; home.mViewPager.getAdapter() != null && i < home.mViewPager.getAdapter().getCount(); i++) {
                ItemProgramFragment page = (ItemProgramFragment) ((FragmentViewPagerAdapter) home.mViewPager.getAdapter()).getItem(i);
                screen.append(i == home.mViewPager.getCurrentItem() ? "  > " : "    ")
                        .append(page.getProgram().getStart()).append('-').append(page.getProgram().getEnd()).append("  ")
                        .append(page.getProgram().getProgramName()).append('\n');
            }
            screen.append("Player:      ").append(Host.url(shadowOf(Host.player(home)).getDataSource())).append('\n');
            System.out.println(screen);
            // The teardown the system would do is driven by hand here.
            controller.pause().stop().destroy();
        } finally {
            Host.stop();
        }
    }
}
