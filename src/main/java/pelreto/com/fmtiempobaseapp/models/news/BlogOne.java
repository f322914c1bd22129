package pelreto.com.fmtiempobaseapp.models.news;

/**
 * An image size of thumbnail_images; nothing reads its fields.
 */
public class BlogOne {
}
