/*
 * Shows a block of board content text in an inflated layout. The constructor inflates the layout,
 * and init(String) converts the text with getBoardTagImgNameConvert and fills tv_contents through
 * a SetTextImageGetter task. Its internal listener logs clicks and checks connectivity but has no
 * id cases; destroy and the no-arg init are empty.
 */
package com.welvano.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class PopupViewSubContents extends MyFrameLayout {

    public PopupViewSubContents(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {

        LayoutInflater inflater =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_popup_sub_contents, PopupViewSubContents.this,true);

    }

    @Override
    public void init() {

    }

    public void init(String contents){
        init();

        // The view is looked up by id on each call, so calling init(String) again starts another
        // task on the same view.
        new MyFrameLayout.SetTextImageGetter(Utils.ConvertTextView(findViewById(R.id.tv_contents)), Utils.getBoardTagImgNameConvert(contents)).execute();

    }

    protected class InternalListener extends MyInternal.MyListener {

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // Offline state only produces a toast with no return; the switch below is empty, so
            // the click has no further effect either way.
            if(isNotConnectedAvailable())
                toast(getResources().getString(R.string.disconnected));

            int id = v.getId();
            switch (id){
            }

        }

        private final String tag9 = this.getClass().getSimpleName();

    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {

        // PopupView passes in its own iListener here, so events from this child reach the popup's
        // listener.
        iListener.setListener(listener);

    }

    @Override
    public void destroy() {

    }

    private final String tag = this.getClass().getSimpleName();
    private final InternalListener iListener = new InternalListener();
}
