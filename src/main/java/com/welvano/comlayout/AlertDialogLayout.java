/*
 * Draws a dialog as a view laid over the main activity's container rather than as a separate
 * window. The constructors inflate the layout and bind the views through preInit and then init,
 * and the setters fill in the title, message and buttons. show adds the view to the container and
 * registers a back-key listener; remove undoes both and then calls destroy. The context must be a
 * MainActivity, since show and remove cast it.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.MainActivity;
import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;

public class AlertDialogLayout extends MyFrameLayout {
    private TextView tv_title, tv_contents;
    private TextView btn_positive, btn_negative;
    private LinearLayout frm_button;
    private FrameLayout frm_title;
    private OnBackKeyUpListener backKeyUpListener = null;
    /**
     * Read only when the back-key listener is first built, at the first show; changing it later
     * does not change the listener already in use.
     */
    private Boolean cancelable = true;

    public AlertDialogLayout(Context context) {
        super(context, null);
        preInit();
    }

    public AlertDialogLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        preInit();
    }

    /**
     * 생성자에서 호출됨
     * 레이아웃을 inflate한 뒤 init() 호출
     */
    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_alert_dialog, this, true);

        init();
    }

    public void setTitle(final String str) {
        // The title view becomes visible only once a title is set.
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(str);
    }

    public void setMessage(final String str) {
        tv_contents.setText(str);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    // region 뒤로가기 버튼 처리

    private OnBackKeyUpListener getBackKeyUpListener() {
    	if (backKeyUpListener == null) {
            if (cancelable) {
                backKeyUpListener = new OnBackKeyUpListener() {
                    @Override
                    public boolean onKeyUp(int keyCode, KeyEvent event) {
                        remove();
                        return false;
                    }
                };
            } else {
                backKeyUpListener = new OnBackKeyUpListener() {
                    @Override
                    public boolean onKeyUp(int keyCode, KeyEvent event) {
                        return false;
                    }
                };
            }
    	}
    	return backKeyUpListener;
    }

    // endregion 뒤로가기 버튼 처리

    public void setPositiveButton(final String str, final DialogInterface.OnClickListener listener) {
        // Setting either button reveals the button row.
        frm_button.setVisibility(View.VISIBLE);
        btn_positive.setVisibility(View.VISIBLE);
        btn_positive.setText(str);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dialog is removed. It receives a null
                // dialog and 0 rather than a DialogInterface button constant.
                if( listener != null )
                    listener.onClick(null,0);
                remove();
            }
        });
    }

    public void setNegativeButton(final String str, final DialogInterface.OnClickListener listener) {
        frm_button.setVisibility(View.VISIBLE);
        btn_negative.setVisibility(View.VISIBLE);
        btn_negative.setText(str);
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the positive button: the listener runs first, then the dialog is
                // removed.
                if( listener != null )
                    listener.onClick(null,0);
                remove();
            }
        });
    }

    /**
     * preInit()에서 호출됨
     * 뷰 참조를 설정
     */
    @Override
    public void init() {
        // These casts must match the view types in the inflated layout, or a ClassCastException is
        // thrown.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_contents = (TextView) findViewById(R.id.tv_contents);
        btn_positive = (TextView) findViewById(R.id.btn_positive);
        btn_negative = (TextView) findViewById(R.id.btn_negative);
        frm_button = (LinearLayout) findViewById(R.id.frm_button);
        frm_title = (FrameLayout) findViewById(R.id.frm_title);
    }

    @Override
	public void setOnListener(MyInternal.MyListener listener) {
	}

	public void show() {

		// addView throws IllegalStateException if this view already has a parent, so show must not
		// run again before remove.
		MainActivity a = (MainActivity) getContext();
		((FrameLayout) a.findViewById(R.id.m_container)).addView(this);
		a.addOnKeyUpListener(getBackKeyUpListener());
	}

	public void remove() {
		MainActivity a = (MainActivity) getContext();
		((FrameLayout) a.findViewById(R.id.m_container)).removeView(this);
		a.removeOnKeyUpListener(getBackKeyUpListener());
		
		destroy();
	}

	@Override
	public void destroy() {
		// Only logs; nothing is released here.
		Say.d(tag,"destroy");
		
	}
}
