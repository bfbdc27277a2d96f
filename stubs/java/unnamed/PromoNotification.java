/*
 * Part of the cross-promotion service stand-in: one posted promo notification, its id and the
 * store link of the app it promotes.
 */
package unnamed;

public class PromoNotification {
    public final int id;
    public final Content content;

    public PromoNotification(int id, String link) {
        this.id = id;
        this.content = new Content(link);
    }

    public static class Content {
        public final String link;

        Content(String link) {
            this.link = link;
        }
    }
}
