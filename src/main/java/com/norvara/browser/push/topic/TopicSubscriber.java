/*
 * Keeps the device's Firebase Cloud Messaging topic subscriptions in step with the topic names
 * that AppConstants supplies. refreshTopics subscribes to all three current topics and records
 * them. The locale receiver, once registered against the context given to setContext, compares the
 * first two current topics with the recorded ones on each locale change and swaps any that differ.
 * setContext must come before registerLocaleReceiver. Null topic names are skipped, and exceptions
 * thrown by the subscribe calls are printed and ignored.
 */
package com.norvara.browser.push.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norvara.browser.config.AppConstants;

public class TopicSubscriber {

    private static TopicSubscriber instance;
    private Context context;
    /**
     * Topic names most recently subscribed, compared by the locale receiver to find what changed.
     */
    private String subscribedTopicA;
    private String subscribedTopicB;
    private String subscribedTopicC;

    public static TopicSubscriber getInstance() {
        if (instance == null) {
            synchronized (TopicSubscriber.class) {
                if (instance == null) {
                    instance = new TopicSubscriber();
                }
            }
        }
        return instance;
    }

    // TOPIC
    private void subscribeTopic(String topic) {
        if (topic != null) {
            try {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For topics A and B separately, when the name changed, subscribes the new name first, then
     * unsubscribes the old one and records the new name. The helpers skip a null name on either
     * side. Topic C is not checked here.
     */
    private void updateTopics(String oldTopicA, String newTopicA,
                              String oldTopicB, String newTopicB) {
        if (!objectsEqual(oldTopicA, newTopicA)) {
            subscribeTopic(newTopicA);
            unsubscribeTopic(oldTopicA);
            subscribedTopicA = newTopicA;
        }

        if (!objectsEqual(oldTopicB, newTopicB)) {
            subscribeTopic(newTopicB);
            unsubscribeTopic(oldTopicB);
            subscribedTopicB = newTopicB;
        }
    }

    /**
     * Null-safe equality; two nulls count as equal, so a topic that stays null is left alone.
     */
    private boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private void unsubscribeTopic(String topic) {
        if (topic != null) {
            try {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ------------ Public methods -----------------------
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Register locale receiver to subscribe new topics
     * when local change
     */
    public void registerLocaleReceiver() {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Uses the stored context, so calling this before setContext throws NullPointerException.
        context.registerReceiver(localeReceiver, itFilter);
    }

    /**
     * Refresh subscribed topics
     */
    public void refreshTopics() {
        String newTopicA = AppConstants.getFirstTopic();
        String newTopicB = AppConstants.getSecondTopic();
        String newTopicC = AppConstants.getThirdTopic();
        // subscribe new topics
        subscribeTopic(newTopicA);
        subscribeTopic(newTopicB);
        subscribeTopic(newTopicC);
        // update subscribed topics
        subscribedTopicA = newTopicA;
        subscribedTopicB = newTopicB;
        subscribedTopicC = newTopicC;
    }

    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                // Locale changed, we need to check the topic and update it
                String newTopicA = AppConstants.getFirstTopic();
                String newTopicB = AppConstants.getSecondTopic();
                updateTopics(subscribedTopicA, newTopicA,
                        subscribedTopicB, newTopicB);
            }
        }
    };

}
