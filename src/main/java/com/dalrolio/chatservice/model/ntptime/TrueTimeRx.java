/*
 * Builds a Single that sends one SNTP request, takes the server's transmit time from the reply and
 * turns it into an offset to this device's clock. The offset is stored in TrueTime, which then
 * answers now(). The builder methods configure the timeout, retries and logging and must be called
 * before initializeRx.
 */
package com.dalrolio.chatservice.model.ntptime;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

import io.reactivex.Single;

/** Asks an NTP server for the time (SNTP over UDP) as an RxJava Single, retrying as set. */
public class TrueTimeRx {
    private static final String TAG = "TrueTimeRx";
    private static final int NTP_PORT = 123;
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    /**
     * The socket read timeout in milliseconds; an unanswered request fails with a timeout
     * exception.
     */
    private int connectionTimeout = 30_000;
    /**
     * Passed to Single.retry, which resubscribes up to this many times after an error, so 1 allows
     * two attempts.
     */
    private int retryCount = 1;
    private boolean logging;

    public static TrueTimeRx build() {
        return new TrueTimeRx();
    }

    public TrueTimeRx withConnectionTimeout(int timeoutMS) {
        connectionTimeout = timeoutMS;
        return this;
    }

    public TrueTimeRx withRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public TrueTimeRx withLoggingEnabled(boolean enabled) {
        logging = enabled;
        return this;
    }

    public Single<Date> initializeRx(final String ntpHost) {
        return Single.fromCallable(() -> {
            long offset = requestOffset(ntpHost);
            TrueTime.setOffset(offset);
            return TrueTime.now();
        }).retry(retryCount);
    }

    private long requestOffset(String host) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(connectionTimeout);
            // The 48-byte SNTP packet; the same buffer receives the reply.
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            long sent = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            long received = System.currentTimeMillis();
            // Bytes 40 to 47 hold the server's transmit timestamp.
            long serverTime = readTime(buffer, 40);
            // The midpoint of send and receive estimates when the server answered: sent 1000,
            // received 1200 and server 5100 give an offset of 4000 ms.
            long offset = serverTime - (sent + received) / 2;
            if (logging) {
                Log.d(TAG, "ntp " + host + " offset ms:" + offset);
            }
            return offset;
        }
    }

    private static long readTime(byte[] b, int at) {
        long seconds = 0, fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (b[at + i] & 0xff);
            fraction = (fraction << 8) | (b[at + 4 + i] & 0xff);
        }
        // The seconds count from 1900, and the 32-bit fraction becomes milliseconds: a fraction of
        // 0x80000000 adds 500 ms.
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }
}
