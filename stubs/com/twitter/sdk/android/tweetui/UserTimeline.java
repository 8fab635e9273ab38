// Stand-in for Twitter Kit's UserTimeline: serves only tweets added with addTweet.
package com.twitter.sdk.android.tweetui;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTimeline {
    private static final Map<String, List<SimpleEntry<Long, String>>> TWEETS = new HashMap<>();
    final String screenName;

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Tweets sit in one static map shared across tests until clearTweets; the real timeline
     * fetches them from Twitter's API.
     */
    public static synchronized void addTweet(String screenName, long createdAt, String text) {
        List<SimpleEntry<Long, String>> list = TWEETS.get(screenName);
        if (list == null) {
            TWEETS.put(screenName, list = new ArrayList<>());
        }
        list.add(new SimpleEntry<>(createdAt, text));
    }

    public static synchronized void clearTweets() {
        TWEETS.clear();
    }

    static synchronized List<String> texts(String screenName) {
        List<SimpleEntry<Long, String>> list = new ArrayList<>();
        if (TWEETS.containsKey(screenName)) {
            list.addAll(TWEETS.get(screenName));
        }
        Collections.sort(list, new Comparator<SimpleEntry<Long, String>>() {
            @Override
            public int compare(SimpleEntry<Long, String> a, SimpleEntry<Long, String> b) {
                return b.getKey().compareTo(a.getKey());
            }
        });
        List<String> texts = new ArrayList<>();
        for (SimpleEntry<Long, String> e : list) {
            texts.add(e.getValue());
        }
        return texts;
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
