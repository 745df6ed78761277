/*
 * Shows a small overlay that lets the user pick a picture source from the album or the camera for
 * a given picture slot. The chosen action is passed on as an event that carries the slot index,
 * and the close button steps back.
 */
package com.welvano.main.menu.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Utils;

public class CommunityPictureDialog extends MyFrameLayout {

    private final InternalListener iListener = new InternalListener();
    private View layout_block;
    private ImageButton btn_close;
    private TextView btn_album;
    private TextView btn_camera;
    /**
     * Slot index sent with each album or camera event. It stays 0 unless setIndex is called before
     * a button is tapped.
     */
    private int pictureIdx = 0;

    public CommunityPictureDialog(Context context) {
        super(context);
        preInit();
    }

    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_community_picture_dialog, this, true);
        layout_block = findViewById(R.id.layout_block);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        btn_album = (TextView) findViewById(R.id.btn_album);
        btn_camera = (TextView) findViewById(R.id.btn_camera);

        layout_block.setOnClickListener(iListener);
        btn_close.setOnClickListener(iListener);
        btn_album.setOnClickListener(iListener);
        btn_camera.setOnClickListener(iListener);
    }

    public void setIndex(int pictureIndex) {
        this.pictureIdx = pictureIndex;
    }

    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    public void destroy() {
    }

    public void init() {
    }

    protected class InternalListener extends MyInternal.MyListener implements OnTouchListener {
        @Override
        public void onClick(View view) {
            // With no connection the user sees a toast and the tap does nothing, including the
            // close button.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (view.getId()) {
                case R.id.btn_close:
                    // Closing is handed to the outer listener's back handling; this class does not
                    // remove itself.
                    iListener.gotoBack();
                    break;
                case R.id.btn_album:  // 앨범에서 가져오기
                    // The album and camera events both carry pictureIdx, so the handler knows
                    // which picture slot to fill.
                    startEvent(Utils.EventType.community_open_album, pictureIdx);
                    break;
                case R.id.btn_camera:
                    startEvent(Utils.EventType.community_open_camera, pictureIdx);
                    break;
            }
        }
    }
}
