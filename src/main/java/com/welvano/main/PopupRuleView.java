/*
 * Inflates a layout with three text views and, given a board record, fills one or three of them
 * with converted resource text chosen by the record's title. The constructor runs preInit to
 * inflate the layout and look up the views, and the caller then calls init(JContainer) to load the
 * text. The no-arg init, destroy and setOnListener are empty.
 */
package com.welvano.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Utils;

public class PopupRuleView extends MyFrameLayout {

    public PopupRuleView(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {

        LayoutInflater inflater =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sub_layout_popup_rule, PopupRuleView.this,true);

        tv_1 = (TextView)findViewById(R.id.tv_1);
        tv_2 = (TextView)findViewById(R.id.tv_2);
        tv_3 = (TextView)findViewById(R.id.tv_3);

    }

    @Override
    public void init() {

    }

    public void init(JContainer jcontainer){

        String title = jcontainer.getString("boardTitle");
        // A terms-of-use title fills all three views from three string resources, the
        // privacy-policy title fills only tv_1, and any other title leaves every view as inflated.
        if(title.equals("이용약관")){
            // Each view's resource string is passed through getBoardTagImgNameConvert and then set
            // by a SetTextImageGetter started with execute(); the view is looked up again by id
            // rather than read from the tv_ fields.
            new MyFrameLayout.SetTextImageGetter(Utils.ConvertTextView(findViewById(R.id.tv_1)), Utils.getBoardTagImgNameConvert(getResources().getString(R.string.agree_text_1_1))).execute();
            new MyFrameLayout.SetTextImageGetter(Utils.ConvertTextView(findViewById(R.id.tv_2)), Utils.getBoardTagImgNameConvert(getResources().getString(R.string.agree_text_1_2))).execute();
            new MyFrameLayout.SetTextImageGetter(Utils.ConvertTextView(findViewById(R.id.tv_3)), Utils.getBoardTagImgNameConvert(getResources().getString(R.string.agree_text_1_3))).execute();
        }
        else if(title.equals("개인정보처리방침")){
            new MyFrameLayout.SetTextImageGetter(Utils.ConvertTextView(findViewById(R.id.tv_1)), Utils.getBoardTagImgNameConvert(getResources().getString(R.string.agree_text_2))).execute();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {

    }


    private TextView tv_1 = null;
    private TextView tv_2 = null;
    private TextView tv_3 = null;

}
