/*
 * Receives Firebase Cloud Messaging messages, posts them as system notifications with a custom
 * toast, and registers refreshed tokens with a web service. Data payloads are read for menu, gid,
 * title and msg, URL-decoded, and stored in GCMPushValue to get a request code. They are then
 * posted as a notification whose tap opens MainActivity with a PushData extra. Toasts go from a
 * worker thread to the handler, which reuses one gcm_toast. A new token is written to
 * CommonValue.DEVICE_ID before SetDevice runs, and that task copies the returned profile into
 * SharedSet.
 */
package com.welvano;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    private gcm_toast m_gcm_toast = null ;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the service. The
     * toast view is therefore built and shown there, not on the worker thread started by
     * _show_toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context context = getApplicationContext();
            // A message without an object is dropped, which covers a null text passed to
            // _show_toast.
            if (msg.obj == null) return ;
            String Msg = msg.obj.toString() ;

            // One gcm_toast is created on first use and then reused, so each later message
            // replaces the text in the same view.
            if (m_gcm_toast == null) m_gcm_toast = new gcm_toast(context);
            m_gcm_toast._show_toast(Msg, Toast.LENGTH_LONG);
        }
    };

    /**
     * Toast with a custom layout inflated once in the constructor. _show_toast fills its message
     * view and shows it near the top of the screen.
     */
    public class gcm_toast extends Toast {
        private Context m_context = null ;
        private View m_view = null ;
        private TextView m_txt_msg = null ;

        public gcm_toast(Context ctx) {
            super(ctx);
            m_context = ctx ;

            LayoutInflater inflate = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            m_view = inflate.inflate(R.layout.gcm_toast, null);
            m_txt_msg = (TextView) m_view.findViewById(R.id.message);
        }

        public void _show_toast(String msg, int period) {
            // Nothing is shown if inflation did not yield the view or its message TextView.
            if (m_view == null || m_txt_msg == null) return ;

            String Msg = "";
            // Text is URL-decoded as UTF-8. Data-payload text already went through one decode in
            // onMessageReceived, so it is decoded a second time here.
            try {
                Msg = URLDecoder.decode(msg, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e2) {
                // A malformed percent escape makes decode throw, and the raw text is shown
                // instead.
                Msg = msg;
            }

            // The regex matches a literal backslash followed by n, and the replacement yields a
            // real newline. For example, the characters a\nb become "a" and "b" on two lines.
            Msg = Msg.replaceAll("\\\\n" , "\\\n");
            m_txt_msg.setText(Msg);

            _show(this, m_view, period);
        }

        private void _show(Toast toast, View view, int period) {
            // Anchored at the top of the screen and offset 100 pixels down.
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.setDuration(period);
            toast.setView(view);
            toast.show();
        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only msg and title are decoded below. menu and gid pass through exactly as received.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            //푸시 수신
            String menu   = remoteMessage.getData().get("menu");
            String gid   = remoteMessage.getData().get("gid");
            String title   = remoteMessage.getData().get("title");
            String msg     = remoteMessage.getData().get("msg");

            // Alarm preferences come from a SharedSet initialised with this service as its
            // context, not from the shared instance.
            SharedSet sharedSet = new SharedSet();
            sharedSet.init(this);

            // If the vibrate, bell and mute options are all off, the push is dropped with no
            // notification and no toast. Any one of them being on, including mute, lets it
            // through.
            if(!sharedSet.isAlarmVib()  && !sharedSet.isAlarmBell() && !sharedSet.isAlarmMute()) {
                Say.e("Why do not display?");
                return;
            }


            try {
                // A null or empty value is left unchanged and skips decoding.
                if (msg != null && msg.length() > 0) msg = URLDecoder.decode(msg, "UTF-8");
                if (title != null && title.length() > 0) title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {}

            // The notification and the toast both receive the decoded text.
            _show_notification(this, sharedSet , menu , gid , title , msg);
            _show_toast(this, msg);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // This check is independent of the data branch. A message that carries both payloads
            // therefore shows two toasts.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            _show_toast(this, remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called for every new or rotated token, which is forwarded to the server.
     */
    @Override
    public void onNewToken(String s) {
        // this callback is triggered whenever an existing token is rotated or a new one is created
        sendRegistrationToServer(s);
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // Queues a MyJobService run through the Play services driver under a fixed tag.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // Posts a plain notification with an empty title under fixed id 0, so each call replaces
        // the previous one. The one-shot PendingIntent reopens MainActivity and clears the
        // activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String channelId = "MESSAGE";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this , channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a channel must exist before posting. Creating one with an
            // existing id does not add a second channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendRegistrationToServer(String s) {
        // The token must be stored before the task starts, because doInBackground reads it from
        // CommonValue.DEVICE_ID.
        CommonValue.DEVICE_ID = s;
        new SetDevice().execute();
    }

    /**
     * Registers the device token for the current user off the main thread, then saves the returned
     * profile fields on the main thread.
     */
    public class SetDevice extends AsyncTask<Integer, Void, Void>  {
        private JContainer m_jInfoDevice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Integer... params) {
            WSComp comp ;

            // The call only runs when a token is present and isUserse() is true. Otherwise
            // m_jInfoDevice stays null and onPostExecute does nothing.
            if (CommonValue.DEVICE_ID.length() > 0 && SharedSet.getInstance().isUserse())
            {
                comp = new WSComp("Member.asmx", "SetDevice");
                comp.addParam("userSe",  SharedSet.getInstance().userse());
                comp.addParam("phoneType", 0);
                comp.addParam("device_id",  CommonValue.DEVICE_ID);

                m_jInfoDevice = APICall.getInstance().GetWebServiceData("https://api.example/ws/", comp);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On a successful reply, the nick_nm, t_id, futures_t_id, phone_no and user_id fields
            // are copied into the shared SharedSet.
            if (!Utils.isNull(m_jInfoDevice) && m_jInfoDevice.isSuccess()) {
                SharedSet.getInstance().nickname(m_jInfoDevice.getString("nick_nm"));
                SharedSet.getInstance().teamCode(m_jInfoDevice.getString("t_id"));
                SharedSet.getInstance().teamCodeFutures(m_jInfoDevice.getString("futures_t_id"));
                SharedSet.getInstance().phone(m_jInfoDevice.getString("phone_no"));
                SharedSet.getInstance().userId(m_jInfoDevice.getString("user_id"));
            }
        }
    }

    private void _show_notification(Context ctx , SharedSet prefs , String menu , String gid , String title , String msg)
    {
        long when = System.currentTimeMillis();

        NotificationManager mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // This platform Notification is not the one posted. Only its defaults bits, chosen from
        // the ringer mode below, are carried into the compat builder.
        Notification notification = new Notification.Builder(ctx).setSmallIcon(R.drawable.ic_launcher).setTicker(ctx.getString(R.string.app_name)).setWhen(when).build();

        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The sequential id serves as the PendingIntent request code. Each push gets its own
        // PendingIntent, so an earlier one with the same code, whose extras would be reused, is
        // not returned.
        int id = GCMPushValue.getInstance().setPushValue(menu, gid, title, msg);

        // The payload travels as the PUSH_SE extra. With CLEAR_TOP and SINGLE_TOP, a MainActivity
        // already at the top receives the intent instead of being recreated.
        notificationIntent.putExtra("PUSH_SE", new PushData( menu , gid , title , msg));
        PendingIntent intent = PendingIntent.getActivity(ctx, id , notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        AudioManager audio = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Sound or vibration follows the device ringer mode, not the alarm preferences. Silent
        // adds nothing, vibrate adds DEFAULT_VIBRATE and normal adds DEFAULT_SOUND.
        switch(audio.getRingerMode()){
            case AudioManager.RINGER_MODE_SILENT:
                //nothing
                break;

            case AudioManager.RINGER_MODE_VIBRATE: //진동
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;

            case AudioManager.RINGER_MODE_NORMAL:  //벨소리
                notification.defaults |= Notification.DEFAULT_SOUND;
                break;
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The current time truncated to int gives each push its own notification id, so new pushes
        // appear beside earlier ones instead of replacing them.
        int notifyID = (int) System.currentTimeMillis();
        NotificationCompat.Builder notificationBuilder;
        String channelId = "MESSAGE";

        // On Android O and later the MESSAGE channel is created before the builder uses it. Older
        // versions build without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence bName = "KBO STATS";
            String description = "KBO STATS PUSH";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, bName, importance);
            notificationChannel.setDescription(description);

            mNotificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(this , channelId);
        }
        else
            notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(msg);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setDefaults(notification.defaults);

        mNotificationManager.notify(notifyID, notificationBuilder.build());
    }

    private void _show_toast(Context context,final String title) {
        // The worker thread only hands the text to the handler, so the toast itself is created and
        // shown on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = title;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
