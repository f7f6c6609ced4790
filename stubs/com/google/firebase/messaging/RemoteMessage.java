/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging 17.x, not served),
 * with the 17.x shrunk accessors the app calls: a() message id, b() sent time, c() data, d() the
 * notification part (null when the message has none), whose a() is the title and b() the body.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }

    private final String messageId;
    private final long sentTime;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String messageId, long sentTime, Map<String, String> data, Notification notification) {
        this.messageId = messageId;
        this.sentTime = sentTime;
        this.data = data;
        this.notification = notification;
    }

    public String a() {
        return messageId;
    }

    public long b() {
        return sentTime;
    }

    public Map<String, String> c() {
        return data;
    }

    public Notification d() {
        return notification;
    }
}
