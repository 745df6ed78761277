/*
 * Full-screen popup for a push message, with a title, contents, a confirm button and two close
 * controls. The constructors inflate frame_push_popup and bind the views and click handlers right
 * away through init, so the setters work straight after construction. Confirm passes the menu and
 * game id stored as view tags to MainActivity.pushPopConfirm. Confirm, cancel and close all end in
 * remove, which unregisters the back-key listener from the activity, detaches the view and calls
 * destroy. The context must be a MainActivity, because the handlers and remove cast it to one.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.MainActivity;
import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;

/**
 *
 * <pre>
 * clazz : PushPopupLayout.java
 * desc :      PUSH POPUP LAYOUT.
 * </pre>
 */
public class PushPopupLayout extends MyFrameLayout {

    private LinearLayout btn_popup_close;
    private TextView tv_popup_title;
    private TextView tv_popup_contents;
    public TextView btn_confirm;
    private TextView btn_cancel;

    /**
     * Back-key listener that remove hands to the activity's removeOnKeyUpListener. It is set only
     * through setOnBackKeyUpListener.
     */
    private OnBackKeyUpListener listener;

    /**
     * Instantiates a new push popup layout.
     *
     * @param context the context
     */
    public PushPopupLayout(Context context) {
        super(context, null);

        preInit();
    }

    /**
     * Instantiates a new push popup layout.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public PushPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        li.inflate(R.layout.frame_push_popup, this, true);

        // init binds the views here, which is why setTitle and the other setters can be called
        // right after construction.
        init();
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        tv_popup_title.setText(title);
    }

    /**
     * Sets contents.
     *
     * @param contents the contents
     */
    public void setContents(String contents) {
        // Turns each literal backslash-n pair in the text into a real line break: the regex
        // matches a backslash followed by n, and the replacement yields a newline character.
        // contents must not be null.
        tv_popup_contents.setText(contents.replaceAll("\\\\n", "\\\n"));
    }

    /**
     * Sets menu.
     *
     * @param menu the menu
     */
    public void setMenu(String menu) {
        // The menu is stored as a tag on the confirm button and read back by its click handler.
        btn_confirm.setTag(R.id.key_value_1, menu);

        // With a null or empty menu the confirm button is hidden, leaving only cancel and close.
        if (menu == null || menu.length() == 0) {
            btn_confirm.setVisibility(View.GONE);
        } else {
            btn_confirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets game id.
     *
     * @param gameId the game id
     */
    public void setGameId(String gameId) {
        // Second tag on the confirm button, read together with the menu when confirm is clicked.
        btn_confirm.setTag(R.id.key_value_2, gameId);
    }

    /**
     * Sets on back key up listener.
     *
     * @param listener the listener
     */
    public void setOnBackKeyUpListener(OnBackKeyUpListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {

    }

    @Override
    public void init() {
        btn_popup_close = (LinearLayout) findViewById(R.id.btn_popup_close);
        tv_popup_title = (TextView) findViewById(R.id.tv_popup_title);
        tv_popup_contents = (TextView) findViewById(R.id.tv_popup_contents);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        btn_popup_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                remove();
            }
        });

        // Both tags are read with toString, so setMenu and setGameId must have stored non-null
        // values before confirm can be clicked.
        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getContext()).pushPopConfirm(view.getTag(R.id.key_value_1).toString(), view.getTag(R.id.key_value_2).toString());

                remove();
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                remove();
            }
        });
    }

    /**
     * remove
     */
    public void remove() {
        ((MainActivity) getContext()).removeOnKeyUpListener(listener);

        // The view must still be attached, because getParent returns null once the view has been
        // removed.
        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);

        // destroy only writes a log line.
        destroy();
    }

    @Override
    public void destroy() {
        Say.d(tag, "destroy");
    }
}
