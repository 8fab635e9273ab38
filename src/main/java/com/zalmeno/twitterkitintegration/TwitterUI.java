/*
 * Shows a list of tweets from one fixed user's timeline inside a swipe-refresh layout. When the
 * view is created, the fragment stores the activity context and initializes Twitter Kit with the
 * app credentials. It then starts a background task that builds the timeline and its list adapter
 * from that shared context. Once the task finishes, the adapter is attached to the list on the UI
 * thread.
 */
package com.zalmeno.twitterkitintegration;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import java.net.URL;

public class TwitterUI extends ListFragment {

    //Twitter app keys
    //ADD APP KEYS HERE
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";


    /**
     * Assigned in onCreateView before the task starts, because the task reads it to build the
     * adapter.
     */
    private Context cont;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_twitter_ui, container, false);




        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.tweets_list);

        swipeLayout.requestFocus();

        cont = getActivity();


        final Bundle bundle = this.getArguments();

        bundle.getString("twitter","");
        bundle.getString("header_image","");


        // Twitter Kit must be initialized here, before the task on the next step builds its
        // timeline.
        TwitterConfig config = new TwitterConfig.Builder(getContext())
                .twitterAuthConfig(new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET))
                .build();
        Twitter.initialize(config);



        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread.
        new TwitterTask().execute();


        return rootView;
    }


    // Devices without a phone radio are treated as tablets
    private static String tabletcheck(Context cont){
        String tablettest;
        final TelephonyManager tm = (TelephonyManager) cont.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            tablettest = "Tablet";
        } else {
            tablettest = "Mobile";
        }

        return tablettest;
    }


    private class TwitterTask extends AsyncTask<URL, Integer, Long> {

        /**
         * Both fields are set in doInBackground, and AsyncTask makes them visible to
         * onPostExecute.
         */
        TweetTimelineListAdapter adapter = null;
        UserTimeline userTimeline = null;

        protected Long doInBackground(URL... urls) {

            userTimeline = new UserTimeline.Builder()
                    .screenName("oursaferschools")
                    .build();

            adapter = new TweetTimelineListAdapter.Builder(cont)
                    .setTimeline(userTimeline)
                    .build();

            return 1L;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Long result) {
            // Runs on the main thread, where the list adapter may be set; the adapter then loads
            // tweets itself.
            setListAdapter(adapter);
        }
    }

}
