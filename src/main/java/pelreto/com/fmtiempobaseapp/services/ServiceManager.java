/*
 * Fetches a radio app's remote data over HTTP: the station config, the programme grid, the song
 * playing now and the last songs, news lists and details, podcasts, contests and agenda entries.
 * Every public fetch method first checks the network through SystemUtils, and offline it calls
 * handler.error("no internet") and shows a toast. Online, it builds a URL from the constants, a
 * UserPreference override or the Media object, starts an asynchronous AQuery request, and in the
 * callback parses the reply with org.json and Gson into model objects for a ServiceManagerHandler.
 * getMedia stores the Media that the contest and agenda methods later read, so their configured
 * URLs only take effect after getMedia has succeeded on the same instance. One instance is cached
 * statically per context.
 */
package pelreto.com.fmtiempobaseapp.services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import pelreto.com.fmtiempobaseapp.models.ItemPodcast;
import pelreto.com.fmtiempobaseapp.models.Media;
import pelreto.com.fmtiempobaseapp.models.NewDetailsModel;
import pelreto.com.fmtiempobaseapp.models.NewsModel;
import pelreto.com.fmtiempobaseapp.models.Podcast;
import pelreto.com.fmtiempobaseapp.models.Program;
import pelreto.com.fmtiempobaseapp.models.Song;
import pelreto.com.fmtiempobaseapp.models.SongNow;
import pelreto.com.fmtiempobaseapp.utils.SystemUtils;
import pelreto.com.fmtiempobaseapp.utils.UserPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceManager {
    /**
     * Config endpoint read by getMedia; its reply is a JSON array whose first element becomes the
     * Media.
     */
    public static final String base_url = "http://media.mediahost.example/app_api/stationa/?config";
    /**
     * getParrillaProgramas puts the epoch time between this base and agricultura. For epoch
     * 1446674237 the path ends in programs/1446674237/stationa.
     */
    public static final String base_url_get_programs="http://player.stationa.example/player/api/programs/";
    public static final String agricultura="/stationa";

    /**
     * Defaults for the live-mode "now" and "last" requests, used when UserPreference holds "-1"
     * for that URL.
     */
    public static final String url_live_last_songs= "http://vivo.stationb.example/json/last.json";
    public static final String url_live_now = "http://www.stationa.example/api_app/?action=now";
    /**
     * The news category endpoints, chosen in getListNews by the TYPE_ constants below. Each
     * returns a JSON object with a "posts" array.
     */
    public static final String url_news = "http://www.stationa.example/categoria/noticias/?json=get_posts&count=20&status=published&include=title,thumbnail,excerpt,date";
    public static final String url_news_economia = "http://www.stationa.example/categoria/economia/?json=get_posts&count=20&status=published&include=title,thumbnail,excerpt,date";
    public static final String url_news_deporte = "http://www.stationa.example/categoria/deportes/?json=get_posts&count=20&status=published&include=title,thumbnail,excerpt,date";
    public static final String url_news_entrenimiento = "http://www.stationa.example/categoria/entretencion/?json=get_posts&count=20&status=published&include=title,thumbnail,excerpt,date";
    public static final String url_news_tv = "http://www.stationa.example/stationatv/?json=get_posts&count=20&status=published";
    /**
     * The news id is appended directly after id=, with no encoding.
     */
    public static final String url_details_news = "http://www.stationa.example/categoria/noticias/?json=get_post&id=";
    /**
     * Fallbacks for contests and agenda, used when media is null or its matching URL is null or
     * empty.
     */
    public static final String url_concursos = "http://www.stationb.example/web/concursos/?json=get_posts&count=20&status=published&include=title,thumbnail,url,date,categories,excerpt";
    public static final String url_details_concurso = "http://www.stationb.example/web/concurso/?json=get_post&id=";
    public static final String url_agenda = "http://www.stationb.example/web/agenda/?json=get_posts&count=20&status=published&include=title,thumbnail,url,date,categories,excerpt";
    public static final String url_details_agenda = "http://www.stationb.example/web/agenda/?json=get_post&id=";
    public static final String url_podcast = "http://www.stationa.example/api_app/?action=podcastlist";
    /**
     * The podcast program id is appended after data=.
     */
    public static final String url_podcast_details = "http://www.stationa.example/api_app/?action=programpodcastlist&data=";
    /**
     * Defaults for the music-mode "now" and "last" requests, used the same way as the live ones.
     */
    public static final String url_music_last_songs= "http://vivo.stationb.example/musica/json/last.json";
    public static final String url_music_now = "http://vivo.stationb.example/musica/json/now.json";

    public static final String base_url_test = "http://media.mediahost.example/test13.m3u8";
    public static final String base_url_agricultura_streaming = "http://ice.mediahost.example/agc";
    public static final String base_url_epoch_time = "http://unlimited3-cl.mediahost.example/stationc/hls/go/";
    public static final String base_url_agricultura_streaming_epoch = "http://unlimited4-cl.mediahost.example/stationa/hls/go/";
    public static final String base_url_real_time = "http://radio.cl.mediahost.example/stationd/stationdlive/stationd.stream/playlist.m3u8";
    public static final String base_url_real_time_test = "http://unlimited3-cl.mediahost.example/stationc/hls/index.m3u8";
    public static final String base_url_real_time_test_2 = "http://media.mediahost.example/test12.m3u8";
    public static final String base_url_real_time_test_3 = "http://203.0.113.10:8080/playlist/manifest/stationc/hls/go/1446674237/index.m3u8";
    public static final String url_base_podcast = "http://www.stationa.example/wp-content/uploads/";
    public static final String url_base_image = "http://www.stationa.example/wp-content/uploads/";

    /**
     * Selectors for getListNews. Any value outside 0 to 4 falls to the default branch and loads
     * url_news.
     */
    public static final int TYPE_ACTUALIDAD = 0;
    public static final int TYPE_ECONOMIA = 1;
    public static final int TYPE_DEPORTES = 2;
    public static final int TYPE_ENTRETIMIENTO = 3;
    public static final int TYPE_TV = 4;


    private Context context;
    // The Activity, or the Context, it was made with; UserPreference, the network check and the
    // toasts take either.
    private Context activity;
    /**
     * Issues the requests. Results arrive in the AjaxCallback after the calling method has already
     * returned, so no method here returns data directly.
     */
    private AQuery aq;
    private Gson gson;
    /**
     * Static cache. getInstance replaces it whenever it is handed a different context by
     * reference, and any media or join state held by the old object goes with it.
     */
    public static ServiceManager instance;
    /**
     * Null until getMedia succeeds on this instance. The contest and agenda methods read it to
     * pick their URLs.
     */
    private Media media;
    /**
     * Collects the four image strings in getPathImages. It is rebuilt at the start of each call.
     */
    private List<String>pathsImages;
    /**
     * Join flags for getPathImages. Each one is set when its "now" request succeeds, and the later
     * of the two arrivals delivers the list.
     */
    private boolean doneLive=false;
    private boolean doneMusic=false;
    /**
     * The last "now" results for live and music, written by getPathImages' callbacks.
     */
    private SongNow songLive=null;
    private SongNow songMusic=null;


    /**
     * Compares by reference, not equals. If one screen calls this with its Context and then
     * another screen calls it with a different one, a fresh ServiceManager is built and the Media
     * from the earlier getMedia is no longer seen.
     */
    public static ServiceManager getInstance(Context context) {
        if (instance == null || instance.activity != context) {
            instance = new ServiceManager(context);
        }
        return instance;
    }

    /**
     * With an Activity argument Java picks this overload. At the new call it also picks the
     * Activity constructor, so the context field is not set on that path.
     */
    public static ServiceManager getInstance(Activity context) {
        if (instance == null || instance.activity != context) {
            instance = new ServiceManager(context);
        }
        return instance;
    }

    /**
     * Private path used by getInstance(Context): both fields get the same object, and AQuery is
     * bound to it.
     */
    private ServiceManager(Context context) {
        this.context = context;
        this.activity = context;
        this.aq = new AQuery(context);
        this.gson = new Gson();
        pathsImages=new ArrayList<>();
    }

    /**
     * Public, so callers can also build an instance that getInstance never caches. Its media stays
     * local to that object.
     */
    public ServiceManager(Activity activity) {
        this.activity = activity;
        this.aq = new AQuery(activity);
        this.gson = new Gson();
        pathsImages=new ArrayList<>();
    }

    /**
     * Starts both "now" requests, live and music, without waiting for either. Each success appends
     * that song's getAor and getAth, and whichever callback runs second sees the other's done flag
     * and calls handler.loaded(List) with four entries. The order follows arrival: if music
     * answers first the list is music aor, music ath, live aor, live ath. If either request fails,
     * handler.error is called and loaded never is. If both fail, error is called twice, and
     * offline it also shows two toasts.
     */
    public void getPathImages(final ServiceManagerHandler<String>handler){
        // These resets must come before the requests start. Otherwise a flag left true from an
        // earlier run could make the first arrival deliver a half-filled list.
        pathsImages=new ArrayList<>();
        doneLive=false;
        doneMusic=false;
        getInfoNow(new ServiceManagerHandler<SongNow>() {
            @Override
            public void loaded(SongNow data) {
                // The base handler's loaded is empty, so this super call has no effect.
                super.loaded(data);
                doneLive=true;
                songLive=data;
                pathsImages.add(songLive.getAor());
                pathsImages.add(songLive.getAth());
                // Only true when the music reply has already landed, which makes this the second
                // arrival.
                if(doneMusic&&songMusic!=null){
                    handler.loaded(pathsImages);
                }
            }

            @Override
            public void error(String error) {
                handler.error(error);
            }
        },true);
        getInfoNow(new ServiceManagerHandler<SongNow>() {
            @Override
            public void loaded(SongNow data) {
                super.loaded(data);
                doneMusic=true;
                songMusic=data;
                pathsImages.add(songMusic.getAor());
                pathsImages.add(songMusic.getAth());
                // The mirror check: music finished second, so it delivers the combined list.
                if(doneLive&&songLive!=null){
                    handler.loaded(pathsImages);
                }
            }

            @Override
            public void error(String error) {
                handler.error(error);
            }
        },false);

    }

    /**
     * Loads the day's programme grid for the given epoch time. The reply is JSONP wrapped in
     * programsDay(...). Once unwrapped, its "items" array is turned item by item into Program
     * objects and delivered through loaded(List). The URL is logged at error level on every call.
     */
    public void getParrillaProgramas(final ServiceManagerHandler<Program>handler,long epochTime){
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {

            String url =base_url_get_programs+epochTime+agricultura;
            Log.e("URL getParrillas",url);
            aq.ajax(url, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    super.callback(url, object, status);
                    try {
                            // A null reply makes unwrapJsonp throw inside the outer try, so a
                            // failed request ends in handler.error("error") rather than a crash.
                            String jsonObjectString = unwrapJsonp(object, "programsDay");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonObjectString);
                            JSONArray array=jsonObject.getJSONArray("items");

                            List<Program>list=new ArrayList<>();
                            int limit=array.length();
                            for(int i=0;i<limit;i++){
                                // Each item is turned back into a string so that Gson can map it
                                // onto Program. One bad item aborts the loop, and the handler gets
                                // error instead of a partial list.
                                Program p=gson.fromJson(array.getJSONObject(i).toString(),Program.class);
                                list.add(p);
                            }
                            handler.loaded(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.error("error");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.error("error");

                    }

                }
            });
        }
    }

    /**
     * Fetches the station config as a JSON array and delivers its first element as Media. A null
     * array, from a failed request or a body that does not parse as an array, gives error("null").
     */
    public void getMedia(final ServiceManagerHandler<Media>handler){
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {

            String url = base_url;

            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            if (status.getCode() == 200) {

                                    // Stored in the field so that getConcursos, getAgenda and
                                    // their detail methods can use its URLs on later calls to this
                                    // instance.
                                    media = gson.fromJson(object.getJSONObject(0).toString(), Media.class);
                                    // The audio URL is saved in preferences before the handler
                                    // runs, so the handler can already read it back through
                                    // UserPreference.
                                    UserPreference.setLivePlay(activity, media.getAudioUrl());
                                    handler.loaded(media);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error("error");

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }


    /**
     * Picks live or music mode from UserPreference.isLive and reads that mode's stored "now" URL.
     * The reply is parsed as plain JSON with no JSONP unwrapping, and the first entry of "items"
     * becomes the SongNow.
     */
    public void getInfoNow(final ServiceManagerHandler<SongNow>handler) {

        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {

            String url = "";
            if (UserPreference.isLive(activity)) {
                url = UserPreference.getLiveNow(activity);
                // "-1" is the stored value that means no URL was saved, so the built-in default is
                // used.
                if(url.equals("-1")){
                    url= url_live_now;
                }
            } else {
                url = UserPreference.getMusicNow(activity);
                if(url.equals("-1")) {
                    url= url_music_now;
                }
            }

            aq.ajax(url, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            JSONObject jsonObject = new JSONObject(object);
                            // An empty "items" array makes getJSONObject(0) throw, which is
                            // reported through error with the exception message.
                            SongNow songNow = gson.fromJson(jsonObject.getJSONArray("items").getJSONObject(0).toString(), SongNow.class);
                            handler.loaded(songNow);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * Same request as the one-argument version, except the caller chooses the mode, so the stored
     * live flag is ignored. getPathImages calls it once with each value.
     */
    public void getInfoNow(final ServiceManagerHandler<SongNow>handler,boolean live) {

        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {

            String url = "";
            if (live) {
                url = UserPreference.getLiveNow(activity);
                if(url.equals("-1")){
                    url= url_live_now;
                }
            } else {
                url = UserPreference.getMusicNow(activity);
                if(url.equals("-1")) {
                    url= url_music_now;
                }
            }

            aq.ajax(url, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            // Strips a now( ... ) wrapper. For now({"items":[...]}); the text
                            // parsed below is {"items":[...]}. Plain JSON passes through
                            // unchanged, because it has no now( and does not end in ).
                            String jsonObjectString = unwrapJsonp(object, "now");
                           JSONObject jsonObject = new JSONObject(jsonObjectString);
                            SongNow songNow = gson.fromJson(jsonObject.getJSONArray("items").getJSONObject(0).toString(), SongNow.class);
                            handler.loaded(songNow);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }

    /**
     * Returns every entry of the "last" feed as a Song list. The mode and the "-1" fallback work
     * as in the one-argument getInfoNow, and the reply is unwrapped from last( ... ) before
     * parsing.
     */
    public void getInfoLast(final ServiceManagerHandler<Song>handler) {


        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url ="";
            if (UserPreference.isLive(activity)) {
                url = UserPreference.getLiveLast(activity);
                if (url.equals("-1")) {
                    url = url_live_last_songs;
                }
            } else {
                url = UserPreference.getMusicLast(activity);
                if (url.equals("-1")) {
                    url = url_music_last_songs;
                }
            }

            aq.ajax(url, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {
                        try {
                            String jsonObjectString = unwrapJsonp(object, "last");
                            JSONObject jsonObject = new JSONObject(jsonObjectString);
                            JSONArray array=jsonObject.getJSONArray("items");
                            int size=array.length();
                            List<Song> listSong=new ArrayList<>();
                            for(int i=0;i<size;i++) {
                                Song s = gson.fromJson(array.getJSONObject(i).toString(), Song.class);
                                listSong.add(s);
                            }
                            handler.loaded(listSong);

                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());
                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * Same parsing as getListNews for TYPE_TV, including error("null") when AQuery cannot produce
     * a JSONObject from the reply.
     */
    public void getListNewsTV(final ServiceManagerHandler<NewsModel>handler) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url = url_news_tv;
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            List<NewsModel>list=new ArrayList<>();
                            JSONArray array=object.getJSONArray("posts");
                            int size=array.length();
                            for(int i=0;i<size;i++){
                                NewsModel n=gson.fromJson(array.getJSONObject(i).toString(),NewsModel.class);
                                list.add(n);
                            }
                            handler.loaded(list);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * Maps the type to a category endpoint and delivers each entry of the reply's "posts" array as
     * a NewsModel.
     */
    public void getListNews(final ServiceManagerHandler<NewsModel>handler,int type) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url = "";
            // For example, type 2 (TYPE_DEPORTES) loads url_news_deporte, and type 7 takes the
            // default branch and loads url_news.
            switch (type){
                case TYPE_ACTUALIDAD:
                    url = url_news;
                    break;
                case TYPE_ECONOMIA:
                    url = url_news_economia;
                    break;
                case TYPE_DEPORTES:
                    url = url_news_deporte;
                    break;
                case TYPE_ENTRETIMIENTO:
                    url = url_news_entrenimiento;
                    break;
                case TYPE_TV:
                    url = url_news_tv;
                    break;
                default:
                    url = url_news;
                    break;
            }
            Log.e("URL NEWS ",url);
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            List<NewsModel>list=new ArrayList<>();
                            JSONArray array=object.getJSONArray("posts");
                            int size=array.length();
                            for(int i=0;i<size;i++){
                                NewsModel n=gson.fromJson(array.getJSONObject(i).toString(),NewsModel.class);
                                list.add(n);
                            }
                            handler.loaded(list);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }

    /**
     * Loads one news post, read from the "post" key of the reply, as a NewDetailsModel. A reply
     * without "post" throws and reaches error.
     */
    public void getDetailsNews(final ServiceManagerHandler<NewDetailsModel>handler,String idNews) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url = url_details_news+idNews;
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            NewDetailsModel n=gson.fromJson(object.getJSONObject("post").toString(),NewDetailsModel.class);
                            handler.loaded(n);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * The reply is a top-level array whose entries each wrap an ItemPodcast under "item". Entries
     * whose getIdProgramacion equals "111712", ignoring case, are left out of the list.
     */
    public void getPodcast(final ServiceManagerHandler<ItemPodcast>handler) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url = url_podcast;
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            int size=object.length();
                            List<ItemPodcast>listPodcast=new ArrayList<>();
                            for(int i=0;i<size;i++) {
                                // Like the other loops, one unparsable entry sends the whole call
                                // to error and nothing is delivered.
                                ItemPodcast p = gson.fromJson(object.getJSONObject(i).getJSONObject("item").toString(), ItemPodcast.class);
                                if(!p.getIdProgramacion().equalsIgnoreCase("111712")) {
                                    listPodcast.add(p);
                                }
                            }
                            handler.loaded(listPodcast);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * Lists the podcasts of one program. The reply is an array of wrappers with an "item" key
     * each, turned into Podcast objects. The request URL is logged.
     */
    public void getDetailsPodcast(final ServiceManagerHandler<Podcast>handler,String id) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url = url_podcast_details+id;
            Log.e("zdf",url);
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            int size=object.length();
                            List<Podcast>listPodcast=new ArrayList<>();
                            for(int i=0;i<size;i++) {
                                Podcast p = gson.fromJson(object.getJSONObject(i).getJSONObject("item").toString(), Podcast.class);
                                listPodcast.add(p);
                            }
                            handler.loaded(listPodcast);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());
                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * The URL precedence is media's getUrlConcursos when media is set and that value is non-null
     * and non-empty, and url_concursos otherwise. Before any getMedia on this instance, the
     * constant is always used.
     */
    public void getConcursos(final ServiceManagerHandler<NewsModel>handler) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url = "";
            if(media!=null){
                if(media.getUrlConcursos()!=null){
                    if(!media.getUrlConcursos().isEmpty()){
                        url = media.getUrlConcursos();
                    }else {
                        url = url_concursos;
                    }
                }else {
                    url = url_concursos;
                }
            }else{
                url = url_concursos;
            }

            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            List<NewsModel>list=new ArrayList<>();
                            JSONArray array=object.getJSONArray("posts");
                            int size=array.length();
                            for(int i=0;i<size;i++){
                                NewsModel n=gson.fromJson(array.getJSONObject(i).toString(),NewsModel.class);
                                list.add(n);
                            }
                            handler.loaded(list);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * The id is appended to whichever base wins, the media value or url_details_concurso, chosen
     * by the same null and empty checks as getConcursos.
     */
    public void getDetailsConcurso(final ServiceManagerHandler<NewDetailsModel>handler,String idNews) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url ="";
            if(media!=null){
                if(media.getUrlDetailsConcurso()!=null){
                    if(!media.getUrlDetailsConcurso().isEmpty()){
                        url = media.getUrlDetailsConcurso()+idNews;
                    }else {
                        url = url_details_concurso+idNews;
                    }
                }else {
                    url = url_details_concurso+idNews;
                }
            }else{
                url = url_details_concurso+idNews;
            }

            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            NewDetailsModel n=gson.fromJson(object.getJSONObject("post").toString(),NewDetailsModel.class);
                            handler.loaded(n);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * Same three-way fallback as getConcursos, using getUrlAgenda and url_agenda, with the same
     * "posts" parsing into NewsModel.
     */
    public void getAgenda(final ServiceManagerHandler<NewsModel>handler) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url = "";
            if(media!=null){
                if(media.getUrlAgenda()!=null){
                    if(!media.getUrlAgenda().isEmpty()){
                        url = media.getUrlAgenda();
                    }else {
                        url = url_agenda;
                    }
                }else {
                    url = url_agenda;
                }
            }else{
                url = url_agenda;
            }

            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            List<NewsModel>list=new ArrayList<>();
                            JSONArray array=object.getJSONArray("posts");
                            int size=array.length();
                            for(int i=0;i<size;i++){
                                NewsModel n=gson.fromJson(array.getJSONObject(i).toString(),NewsModel.class);
                                list.add(n);
                            }
                            handler.loaded(list);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * The id is appended to media's getUrlDetailsAgenda when that is non-null and non-empty, and
     * to url_details_agenda otherwise. The reply's "post" becomes a NewDetailsModel.
     */
    public void getDetailsAgenda(final ServiceManagerHandler<NewDetailsModel>handler,String idNews) {
        if (!SystemUtils.isNetworkAvailable(activity)) {
            handler.error("no internet");
            Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
        } else {
            String url ="";
            if(media!=null){
                if(media.getUrlDetailsAgenda()!=null){
                    if(!media.getUrlDetailsAgenda().isEmpty()){
                        url = media.getUrlDetailsAgenda()+idNews;
                    }else {
                        url = url_details_agenda+idNews;
                    }
                }else {
                    url = url_details_agenda+idNews;
                }
            }else{
                url = url_details_agenda+idNews;
            }

            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if(object!=null) {

                        try {
                            NewDetailsModel n=gson.fromJson(object.getJSONObject("post").toString(),NewDetailsModel.class);
                            handler.loaded(n);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.error(e.getMessage());

                        }
                    }else{
                        handler.error("null");
                    }
                }
            });
        }
    }
    /**
     * The JSON inside a JSONP reply: the callback's name and opening parenthesis, and the closing
     * parenthesis at the end, taken off.
     */
    private static String unwrapJsonp(String reply, String callback) {
        // replace is a literal match that removes every occurrence of the callback name plus "(".
        // replaceAll uses a regex anchored at the end, which removes one ")", an optional ";" and
        // any trailing whitespace. For last({"items":[]});\n the result is {"items":[]}.
        return reply.replace(callback + "(", "").replaceAll("\\);?\\s*$", "");
    }

    /**
     * Every hook has an empty body, so callers override only what they need. Single results go to
     * loaded(T) and lists to loaded(List<T>), so a handler that overrides the wrong overload
     * silently gets nothing. error receives "no internet", "null", "error" or an exception
     * message.
     */
    public abstract static class ServiceManagerHandler<T> {
         public void loaded(T data) {
        }

         public void loaded(List<T> data) {
        }
        public void error(String error){

        }
    }
}
