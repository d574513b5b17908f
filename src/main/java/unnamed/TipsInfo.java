package unnamed;

/**
 * The text of the "can't play" tip: what the viewer is told about the channel that does not play.
 */
public interface TipsInfo {
    /**
     * The tip shows this text as given.
     */
    String getTipsInfo();
}
