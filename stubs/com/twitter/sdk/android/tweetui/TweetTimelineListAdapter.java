// Stand-in for Twitter Kit's TweetTimelineListAdapter: lists tweet texts, newest first.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.ArrayAdapter;
import java.util.List;

public class TweetTimelineListAdapter extends ArrayAdapter<String> {
    TweetTimelineListAdapter(Context context, List<String> texts) {
        super(context, android.R.layout.simple_list_item_1, texts);
    }

    public static class Builder {
        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        /**
         * Plain texts, read once at build; the real adapter shows tweet views loaded from the
         * timeline.
         */
        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, UserTimeline.texts(timeline.screenName));
        }
    }
}
