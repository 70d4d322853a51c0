// Stand-in for androidx.emoji's EmojiCompat (not served at any version): init keeps the one
// instance; text is shown with the system's own emoji.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            instance = new EmojiCompat();
        }
        return instance;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
