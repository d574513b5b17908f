package com.qy.lekan.home.d;

/**
 * The ad config: the splash ("kaiping", image or video), the play ad and the exit ad.
 */
public class AdData {
    /**
     * These fields are filled from the config JSON and have only getters. A place absent from the
     * config stays null.
     */
    private Ad kaiping;
    private Ad play;
    private Ad exit;

    public Ad getKaiping() {
        return kaiping;
    }

    public Ad getPlay() {
        return play;
    }

    public Ad getExit() {
        return exit;
    }

    /** One ad place; showTime (seconds, as text) and videoUrl are the splash's. */
    public static class Ad {
        /**
         * This reads false when absent, so a missing place counts as closed.
         */
        private boolean open;
        private String pic;
        /**
         * This is text, so callers must parse it and cope with null or non-numeric values.
         */
        private String showTime;
        private String videoUrl;

        public boolean isOpen() {
            return open;
        }

        public String getPic() {
            return pic;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
