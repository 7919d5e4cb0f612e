package org.cocos2dx.lib;

public final class R {

    public static final class string {
        public static final int done = 2131492867;
        public static final int go = 2131492868;
        public static final int next = 2131492871;
        public static final int search = 2131492879;
        public static final int send = 2131492880;

        private string() {
        }
    }

    private R() {
    }
}
