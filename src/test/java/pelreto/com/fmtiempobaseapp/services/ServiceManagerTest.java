/*
 * Calls every ServiceManager request once and checks the content each handler receives. Each
 * request gets its own Result, a handler that records whichever of item, list or error arrives.
 * await blocks the test until one of them is set. Some checks tie calls together: the live song
 * from getInfoNow reappears in getInfoLast. getPathImages is called twice to show that a repeat
 * keeps the same count.
 */
package pelreto.com.fmtiempobaseapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pelreto.com.fmtiempobaseapp.AppRun;
import pelreto.com.fmtiempobaseapp.models.ItemPodcast;
import pelreto.com.fmtiempobaseapp.models.Media;
import pelreto.com.fmtiempobaseapp.models.NewDetailsModel;
import pelreto.com.fmtiempobaseapp.models.NewsModel;
import pelreto.com.fmtiempobaseapp.models.Podcast;
import pelreto.com.fmtiempobaseapp.models.Program;
import pelreto.com.fmtiempobaseapp.models.Song;
import pelreto.com.fmtiempobaseapp.models.SongNow;
import standin.Host;

/** Each call of ServiceManager against the stand-in's sample content. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest extends AppRun {

    /** Collects what one call hands its handler. */
    static class Result<T> extends ServiceManager.ServiceManagerHandler<T> {
        /**
         * Set by the single-item callback; it stays null when the call answers with a list.
         */
        T item;
        List<T> list;
        String error;

        @Override
        public void loaded(T data) {
            item = data;
        }

        @Override
        public void loaded(List<T> data) {
            list = data;
        }

        @Override
        public void error(String error) {
            this.error = error;
        }

        /**
         * Any one answer ends the wait. Callers then read the field they expect, which is still
         * null if a different kind of answer arrived.
         */
        Result<T> await() {
            assertTrue("no answer", Host.waitFor(() -> item != null || list != null || error != null));
            return this;
        }
    }

    @Test
    public void everyCallGetsItsContent() {
        // A bare Activity is enough as the manager's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager manager = new ServiceManager(activity);

        Result<Media> media = new Result<>();
        manager.getMedia(media);
        assertEquals(LIVE, media.await().item.getAudioUrl());
        assertEquals("http://streaming.example/emisora/tv/index.m3u8", media.item.getVideoUrl());

        Calendar day = Calendar.getInstance();
        // A morning moment on a fixed day, passed in seconds, selects that day's schedule.
        day.set(2026, Calendar.MARCH, 2, 11, 30, 0);
        Result<Program> programs = new Result<>();
        manager.getParrillaProgramas(programs, day.getTimeInMillis() / 1000);
        List<Program> schedule = programs.await().list;
        assertEquals(5, schedule.size());
        // Index 2 starts at ten on the same day. The last program ends at the next midnight, so
        // the schedule runs to the end of the day.
        day.set(2026, Calendar.MARCH, 2, 10, 0, 0);
        assertEquals("Punto de Encuentro", schedule.get(2).getProgramName());
        assertEquals(day.getTimeInMillis() / 1000, schedule.get(2).getEstart());
        day.set(2026, Calendar.MARCH, 3, 0, 0, 0);
        assertEquals(day.getTimeInMillis() / 1000, schedule.get(4).getEend());

        Result<SongNow> now = new Result<>();
        manager.getInfoNow(now);
        assertTrue(now.await().item.getSong().length() > 0);
        Result<SongNow> live = new Result<>();
        // Passing true gives the same artist as the default call; passing false gives a music
        // entry instead.
        manager.getInfoNow(live, true);
        assertEquals(now.item.getArtist(), live.await().item.getArtist());
        Result<SongNow> music = new Result<>();
        manager.getInfoNow(music, false);
        assertTrue(music.await().item.getArtist().matches("Orquesta Central|Dúo Norte"));

        Result<Song> last = new Result<>();
        manager.getInfoLast(last);
        assertEquals(3, last.await().list.size());
        // The latest song joins artist and title as "artist| title", and the live song comes
        // first.
        assertEquals(now.item.getArtist() + "| " + now.item.getSong(), last.list.get(0).getSong());

        String[] firstTitles = {"Lluvias favorecen la siembra de trigo", "Precio del cobre sube por tercer día",
                "Final del campeonato de rodeo", "Festival de verano anuncia su programa", "Entrevista al ministro de agricultura"};
        // firstTitles is indexed by type, so the constants from TYPE_ACTUALIDAD to TYPE_TV must
        // run from 0 to at most 4.
        for (int type = ServiceManager.TYPE_ACTUALIDAD; type <= ServiceManager.TYPE_TV; type++) {
            Result<NewsModel> news = new Result<>();
            manager.getListNews(news, type);
            assertEquals(firstTitles[type], news.await().list.get(0).getTitle());
        }
        Result<NewsModel> tv = new Result<>();
        manager.getListNewsTV(tv);
        // Concatenating with an empty string gives the field's text form, whose brackets hold the
        // single video link.
        assertEquals("[https://www.youtube.com/watch?v=agroTV0001]", "" + tv.await().list.get(0).getCustomFields().getUltimatumVideo());

        Result<NewDetailsModel> details = new Result<>();
        manager.getDetailsNews(details, "12");
        assertEquals("Nuevo plan de riego para el valle", details.await().item.getTitle());
        assertEquals("http://www.stationa.example/wp-content/uploads/news.png", details.item.getThumbnailImages().getThumbnail().getUrl());
        Result<NewDetailsModel> unknown = new Result<>();
        manager.getDetailsNews(unknown, "999");
        // An unknown id ends in the error callback with the text null.
        assertEquals("null", unknown.await().error);

        Result<ItemPodcast> podcasts = new Result<>();
        manager.getPodcast(podcasts);
        List<String> programsNames = new ArrayList<>();
        for (ItemPodcast p : podcasts.await().list) {
            programsNames.add(p.getPrograma());
        }
        assertEquals(4, programsNames.size());
        // The retired program is left out of the podcast list.
        assertTrue(!programsNames.contains("PROGRAMA RETIRADO"));
        Result<Podcast> episodes = new Result<>();
        manager.getDetailsPodcast(episodes, "201");
        assertEquals("Edición del lunes", episodes.await().list.get(0).getTitulo());
        assertEquals(3, episodes.list.size());

        Result<NewsModel> concursos = new Result<>();
        manager.getConcursos(concursos);
        assertEquals(2, concursos.await().list.size());
        Result<NewDetailsModel> concurso = new Result<>();
        manager.getDetailsConcurso(concurso, "62");
        assertEquals("Concurso: una canasta campesina", concurso.await().item.getTitle());
        Result<NewsModel> agenda = new Result<>();
        manager.getAgenda(agenda);
        assertEquals("Agenda: festival folclórico", agenda.await().list.get(0).getTitle());
        Result<NewDetailsModel> agendaItem = new Result<>();
        manager.getDetailsAgenda(agendaItem, "71");
        assertEquals("Agenda: feria del libro", agendaItem.await().item.getTitle());

        Result<String> paths = new Result<>();
        manager.getPathImages(paths);
        assertEquals(4, paths.await().list.size());
        assertEquals("http://www.stationa.example/wp-content/uploads/cover.png", paths.list.get(0));
        // A second call returns the same four paths, not a list that has grown.
        Result<String> again = new Result<>();
        manager.getPathImages(again);
        assertEquals(4, again.await().list.size());
    }

    @Test
    public void theInstanceOfAContextServesItsCalls() {
        Result<Media> media = new Result<>();
        // The instance obtained for the application context answers like one built with new.
        ServiceManager.getInstance(RuntimeEnvironment.getApplication()).getMedia(media);
        assertEquals(LIVE, media.await().item.getAudioUrl());
    }
}
