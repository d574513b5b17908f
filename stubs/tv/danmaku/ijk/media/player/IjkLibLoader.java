package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IjkLibLoader: how the native libraries would be loaded.
 */
public interface IjkLibLoader {
    void loadLibrary(String libName);
}
