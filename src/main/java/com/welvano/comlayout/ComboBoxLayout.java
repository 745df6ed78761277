/*
 * Shows a label with a button that opens a single-choice dialog built from two parallel arrays:
 * display texts and their codes. A pick puts the text in the label's text and the code in the
 * label's tag. The lists come from caller arrays, string resources, a generated season range, or
 * background web-service calls for teams, stadiums and players. Those calls replace the arrays on
 * the UI thread, reset the selection and fire a completion event through the internal listener.
 * The dialog is built from the arrays and the selected index, so the setters that change either
 * one rebuild it with createBuilder.
 */
package com.welvano.comlayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

/**
 * 팀, 선수, 구장 콤보박스 처리 클래스
 */
public class ComboBoxLayout extends MyFrameLayout {

	/**
	 * The label's text is what the user sees and its tag holds the selected code; getComboBoxCode
	 * reads the tag, not the arrays.
	 */
	private TextView tv_combobox_text;
	/**
	 * Rebuilt by createBuilder and shown by the button's click handler.
	 */
	private AlertDialog alertDrop;
	/**
	 * These are parallel arrays: row i of searchItems is shown and row i of searchCodes is its code.
	 * Both must be replaced together and keep the same length. Null means there is no list.
	 */
	private String[] searchItems, searchCodes;
    private final InternalListener iListener = new InternalListener();
	/**
	 * Index into both arrays; it becomes the checked row when the dialog is built, so it must be
	 * set before createBuilder runs.
	 */
	private int selectedSearchIdx = 0;
    /**
     * Taken from the ComboBox XML attribute; "round", in any letter case, selects the round layout
     * in preInit.
     */
    private String comboBoxType = "default";
    /**
     * Selects the list source: 1/11 teams, 2/21 stadiums, 3/31 players, 22 a fixed one-row list;
     * 11, 21 and 31 put a 전체 row with an empty code first.
     */
    private int comboBoxItemType = 0;
    /**
     * Copied from getId() once in preInit and sent with change and no-value events; a later setId
     * does not update it.
     */
    private int comboBoxId = 0;

    public ComboBoxLayout(Context context) {
        super(context);
        preInit();
    }

    public ComboBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComboBox);
        // Reads index 0 of the ComboBox styleable, which is null when the attribute is absent,
        // hence the default below.
        comboBoxType = typedArray.getString(0);
        typedArray.recycle();
        if (comboBoxType == null) {
            comboBoxType = "default";
        }
        // Must run after comboBoxType is read, because preInit picks the layout from it.
        preInit();
    }

    /**
     * Called after the internal combobox_changed_item event, with the dialog and the chosen row
     * index.
     */
    private DialogInterface.OnClickListener onComboBoxChangedListener = null;

    public void setOnComboBoxChangedListener(DialogInterface.OnClickListener onComboBoxChangedListener) {
        this.onComboBoxChangedListener = onComboBoxChangedListener;
    }

    @Override
    public void preInit(){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(comboBoxType.equalsIgnoreCase("round")){
            inflater.inflate(R.layout.sub_layout_combobox_round, this, true);
        }else{
            inflater.inflate(R.layout.sub_layout_combobox, this, true);
        }

		// Both layouts must contain tv_combobox_text and btn_combobox, or these lookups fail.
		tv_combobox_text = (TextView) findViewById(R.id.tv_combobox_text);
		findViewById(R.id.btn_combobox).setOnClickListener(iListener);

        comboBoxId = getId();
	}

    /**
     * Keeps the text before the first '#', trimmed, so a player row "Name #7 (FW)" shows as
     * "Name"; text without '#' is returned unchanged.
     */
    private String getText(String txt){
        String returnText = txt;
        if(returnText.indexOf("#") > -1){
            String[] returnArray = returnText.split("#");
            returnText = returnArray[0].trim();
        }
        return returnText;
    }

	/**
	 * Resets the index to 0 and clears the tag, so getComboBoxCode returns "" until the user
	 * picks; the dialog is not rebuilt.
	 */
	public void setInitText(String text){
        selectedSearchIdx = 0;
        tv_combobox_text.setText(getText(text));
        tv_combobox_text.setTag("");
    }

    public void initComboBox(String text, String tag){
        selectedSearchIdx = 0;
        tv_combobox_text.setText(getText(text));
        tv_combobox_text.setTag(tag);
        createBuilder();
    }

    /**
     * Replaces both arrays; a non-empty list selects its first row, then the dialog is rebuilt.
     */
    public void setBuilder(CharSequence[] title, CharSequence[] code){
        searchItems = (String[])title;
        searchCodes = (String[])code;

        if(code.length > 0) {
            initComboBox(title[0].toString(), code[0].toString());
        }

        createBuilder();
    }

    public void setBuilder(int title, int code){
        searchItems = getResources().getStringArray(title);
        searchCodes = getResources().getStringArray(code);

        if(searchCodes.length > 0) {
            initComboBox(searchItems[0], searchCodes[0]);
        }

        createBuilder();
    }

    /**
     * A non-empty selectCode selects the row whose code matches it, falling back to the first row
     * when none does; an empty selectCode selects the first row.
     */
    public void setBuilder(int title, int code, String selectCode){

        searchItems = getResources().getStringArray(title);
        searchCodes = getResources().getStringArray(code);

        if(selectCode.length() > 0){
            setComboBoxSelectedCode(selectCode);
        }else{
            if(searchCodes.length > 0) {
                initComboBox(searchItems[0], searchCodes[0]);
            }
        }

        createBuilder();
    }

    /**
     * Selects row 0; with no list the label and tag are cleared, otherwise the first row is shown
     * through setComboBoxViewText, so a leading 전체 row appears as 팀 or 구장 for types 11, 21 and 22.
     */
    public void initComboBox(){
        selectedSearchIdx = 0;
        if(Utils.isNull(searchCodes) || searchCodes.length <= 0){
            tv_combobox_text.setText("");
            tv_combobox_text.setTag("");
        }else{
            tv_combobox_text.setText(getText(setComboBoxViewText(searchItems[selectedSearchIdx])));
            tv_combobox_text.setTag(searchCodes[selectedSearchIdx]);
        }

        createBuilder();
    }

    /**
     * Only types 3 and 31 start a fetch; the arguments map to strings[0..3] in that order, and any
     * other type leaves the combo box unchanged.
     */
    public void setBuilderPlayer(int type, String season, String league, String team, String position){
        comboBoxItemType = type;
        if(comboBoxItemType == 3 || comboBoxItemType == 31) {
            new GetTeamPlayerList().execute(season, league, team, position);
        }
    }

    /**
     * Builds a descending list whose texts equal its codes, for example startSeason 10 and size 3
     * give 10, 9, 8; a selected value outside that range falls back to the first row.
     */
    public void setBuilderSeason(int startSeason, int size, int selected){

        searchItems = new String[size];
        searchCodes = new String[size];

        for(int i = 0; i < size; i++){
            searchItems[i] = String.valueOf(startSeason - i);
            searchCodes[i] = String.valueOf(startSeason - i);
        }

        setComboBoxSelectedCode(String.valueOf(selected));
    }

    /**
     * Types 1/11 and 2/21 load asynchronously, and code is kept as the row to select once the list
     * arrives.
     */
    public void setBuilder(int type, String season, String league, String code){
        comboBoxItemType = type;
        if(comboBoxItemType == 1 || comboBoxItemType == 11) {
            new GetTeamList(code).execute(season, league);
        }else if(comboBoxItemType == 2 || comboBoxItemType == 21) {
            new GetStadiumList(code).execute(season, league);
        }else if(comboBoxItemType == 22){
            // Type 22 uses a fixed one-row 전체 list with an empty code, shown as 구장, and fires the
            // stadium-complete event at once instead of after a fetch.
            searchItems = new String[1];
            searchCodes = new String[1];
            searchItems[0] = "전체";
            searchCodes[0] = "";
            initComboBox();
            iListener.startEvent(Utils.EventType.combobox_complete_set_stadium);
        }else {
            // Other types only rebuild the dialog from the current arrays.
            createBuilder();
        }
    }

    /**
     * Takes codes first and titles second, the reverse of the other array overloads.
     */
    public void setBuilder(String[] codes, String[] titles){
        searchCodes = codes;
        searchItems = titles;
        if(codes.length > 0) {
            initComboBox(titles[0], codes[0]);
        }
        createBuilder();
    }

	/**
	 * 콤보박스 선택 초기값 설정
	 */
	public void setComboBoxSelectedCode(String code){
        selectedSearchIdx = 0;
        if(Utils.isNull(searchCodes) || searchCodes.length == 0){
	        tv_combobox_text.setText("");
            tv_combobox_text.setTag("");
        }else{
            // Linear search in which the first matching code wins; without a match the index stays
            // 0.
            for (int idx = 0; idx < searchCodes.length; idx++) {
                if (searchCodes[idx].equals(code)) {
                    selectedSearchIdx = idx;
                    break;
                }
            }
            // Unlike initComboBox, the label is not passed through setComboBoxViewText, so a
            // selected 전체 row shows as 전체.
            tv_combobox_text.setText(getText(searchItems[selectedSearchIdx]));
            tv_combobox_text.setTag(searchCodes[selectedSearchIdx]);
        }

        createBuilder();
	}

    /**
     * 선택된 콤보박스 코드
     */
    public String getComboBoxCode(){
        String result = "";

        // Returns "" when there is no label or no tag, such as before any list is set.
        if(!Utils.isNull(tv_combobox_text) && !Utils.isNull(tv_combobox_text.getTag())){
            result = tv_combobox_text.getTag().toString();
        }

        return result;
    }

    /**
     * 선택된 콤보박스 텍스트
     */
    public String getComboBoxText(){
        String result = "";

        if(!Utils.isNull(tv_combobox_text) && !Utils.isNull(tv_combobox_text.getText())){
            result = tv_combobox_text.getText().toString();
        }

        return result;
    }

    /**
     * 콤보박스 코드 리스트
     */
    public String[] getComboBoxCodeList() {
        // Returns the field itself, which is null when there is no list.
        return searchCodes;
    }

    /**
     * 콤보박스에 임시 텍스트 표시
     */
    public void setComboBoxTempText(String text){
        // Changes only the visible text; the tag and index are unchanged, so getComboBoxCode still
        // returns the previous code.
        tv_combobox_text.setText(text);
    }

	/**
	 * The click callback reads searchItems and searchCodes when the user clicks, so the arrays
	 * must not be replaced without rebuilding, or the rows shown would not line up with the codes
	 * read.
	 */
	private void createBuilder(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setSingleChoiceItems(searchItems, selectedSearchIdx, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                tv_combobox_text.setText(getText(setComboBoxViewText(searchItems[which])));
                selectedSearchIdx = which;
                dialog.dismiss();
                tv_combobox_text.setTag(searchCodes[which].toString());

                // The internal event goes out first and the external listener is called after it,
                // with the same row index.
                iListener.startEvent(Utils.EventType.combobox_changed_item, comboBoxId);

                if(onComboBoxChangedListener != null){
                    onComboBoxChangedListener.onClick(dialog, which);
                }
            }
        });

        alertDrop = builder.create();
    }

    /**
     * 화면에 표시되는 텍스트값 변경
     */
    private String setComboBoxViewText(String text){

        String resultText = text;

        if(resultText.equals("전체")){

            if(comboBoxItemType == 11){
                resultText = "팀";
            }else if(comboBoxItemType == 21 || comboBoxItemType == 22){
                resultText = "구장";
            }
        }

        return resultText;

    }

    @Override
	public void destroy(){
	}

	@Override
	public void init(){
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener){
        // The host listener receives every startEvent this class fires, including the completion,
        // change and no-value events.
        this.iListener.setListener(listener);
		init();
	}

    protected class InternalListener extends MyInternal.MyListener{
        private final String tag9 = getClass().getSimpleName();
        @Override
        public void onClick(View view){
            Say.d(tag, tag9, "onClick");

            // Being offline only shows a toast; the handler still goes on to open the dialog.
            if(isNotConnectedAvailable()){
                toast(getResources().getString(R.string.disconnected));
            }

            closeKeyboard();

            if(view.getId() == R.id.btn_combobox){
                // With no list the dialog is not shown; the host gets combobox_item_set_no_value
                // with this box's id instead.
                if(Utils.isNull(searchCodes) || searchCodes.length == 0){
                    iListener.startEvent(Utils.EventType.combobox_item_set_no_value, comboBoxId);
                }else{
                    alertDrop.show();
                }
            }
        }
    }

    /**
     * doInBackground only stores the response; onPostExecute runs on the UI thread and is the only
     * step that writes the arrays and fires the event.
     */
    protected class GetTeamPlayerList extends AsyncTask<String, Void, Void> {
        private JContainer m_jInfoPlayer;
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Expects four strings in order: season, league, team and position.
            Say.d(tag, tag9, "season_id ["+strings[0]+"] le_id ["+strings[1]+"] t_id ["+strings[2]+"] pos_sc ["+strings[3]+"]");
            WSComp wsc = new WSComp("General.asmx", "GetTeamPlayerList");
            wsc.addParam("userSe", SharedSet.getInstance().userse());
            wsc.addParam("phoneType", 0);
            wsc.addParam("season_id", strings[0]);
            wsc.addParam("le_id", strings[1]);
            wsc.addParam("t_id", strings[2]);
            wsc.addParam("pos_sc", strings[3]);
            m_jInfoPlayer = APICall.getInstance().GetWebServiceData("https://scores.example/ws/", wsc);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            int start = 0;
            // A failed call, a null result or an empty list sets both arrays to null, so the
            // button then fires the no-value event.
            if(!Utils.isNull(m_jInfoPlayer) && m_jInfoPlayer.isSuccess() && m_jInfoPlayer.getArray("list").size() > 0) {

                String str_num, str_str, str_all = "전체";

                if(comboBoxItemType == 31) {
                    start = 1;
                }
                // For example, 5 players with type 31 give 6 rows, and row i is read from list
                // index i - 1.
                searchItems = new String[m_jInfoPlayer.getArray("list").size()+start];
                searchCodes = new String[m_jInfoPlayer.getArray("list").size()+start];

                for (int i = 0; i < searchItems.length; i++) {
                    if(start > 0 && i == 0) {
                        searchItems[0] = str_all;
                        searchCodes[0] = "";
                    } else {
                        str_num = m_jInfoPlayer.getArray("list").get(i-start).getString("back_no");
                        str_str = m_jInfoPlayer.getArray("list").get(i-start).getString("pos_nm");

                        // Builds "name #back (position)"; getText later cuts the shown label down
                        // to the name.
                        searchItems[i] = String.format("%s #%s (%s)", m_jInfoPlayer.getArray("list").get(i-start).getString("p_nm"), str_num, str_str);
                        searchCodes[i] = m_jInfoPlayer.getArray("list").get(i-start).getString("p_id");
                    }
                }

            }else{
                searchItems = null;
                searchCodes = null;
            }
            // The player list always selects row 0; no preselected code is applied.
            initComboBox();

            iListener.startEvent(Utils.EventType.combobox_complete_set_player);
        }
    }

    protected class GetTeamList extends AsyncTask<String, Void, Void> {
        private JContainer m_jInfoTeam;
        private final String tag9 = getClass().getSimpleName();
        /**
         * When non-empty, the team with this code is selected after loading; the empty default
         * selects the first row.
         */
        private String firstItemCode = "";

        public GetTeamList(){}

        public GetTeamList(String firstItemCode){
            this.firstItemCode = firstItemCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            Say.d(tag, tag9, "season_id ["+strings[0]+"] le_id ["+strings[1]+"]");
            WSComp wsc = new WSComp("General.asmx", "GetTeamList");
            wsc.addParam("userSe", SharedSet.getInstance().userse());
            wsc.addParam("phoneType", 0);
            wsc.addParam("season_id", strings[0]);
            wsc.addParam("le_id", strings[1]);
            m_jInfoTeam = APICall.getInstance().GetWebServiceData("https://scores.example/ws/", wsc);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            int start = 0;

            if(!Utils.isNull(m_jInfoTeam) && m_jInfoTeam.isSuccess() && m_jInfoTeam.getArray("list").size() > 0) {

                // Type 11 adds the leading 전체 row with an empty code.
                if(comboBoxItemType == 11) {
                    start = 1;
                }
                searchItems = new String[m_jInfoTeam.getArray("list").size()+start];
                searchCodes = new String[m_jInfoTeam.getArray("list").size()+start];

                for (int i = 0; i < searchItems.length; i++) {
                    if(start > 0 && i == 0) {
                        searchItems[0] = "전체";
                        searchCodes[0] = "";
                    } else {
                        searchItems[i] = m_jInfoTeam.getArray("list").get(i - start).getString("t_nm");
                        searchCodes[i] = m_jInfoTeam.getArray("list").get(i - start).getString("t_id");
                    }
                }

            }else{
                searchItems = null;
                searchCodes = null;
            }

            // With no list, both branches clear the label and tag before the completion event
            // fires.
            if(firstItemCode.length() > 0){
                setComboBoxSelectedCode(firstItemCode);
            }else {
                initComboBox();
            }

            iListener.startEvent(Utils.EventType.combobox_complete_set_team);
        }
    }

    protected class GetStadiumList extends AsyncTask<String, Void, Void> {
        private JContainer m_jInfoStadium;
        private final String tag9 = getClass().getSimpleName();
        /**
         * When non-empty, the stadium with this code is selected after loading; otherwise the
         * first row is selected.
         */
        private String firstItemCode = "";

        public GetStadiumList(){}

        public GetStadiumList(String firstItemCode){
            this.firstItemCode = firstItemCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            Say.d(tag, tag9, "season_id ["+strings[0]+"] le_id ["+strings[1]+"]");
            WSComp wsc = new WSComp("General.asmx", "GetStadiumList");
            wsc.addParam("userSe", SharedSet.getInstance().userse());
            wsc.addParam("phoneType", 0);
            wsc.addParam("season_id", strings[0]);
            wsc.addParam("le_id", strings[1]);
            m_jInfoStadium = APICall.getInstance().GetWebServiceData("https://scores.example/ws/", wsc);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            int start = 0;

            if(!Utils.isNull(m_jInfoStadium) && m_jInfoStadium.isSuccess() && m_jInfoStadium.getArray("list").size() > 0) {

                // Type 21 adds the leading 전체 row with an empty code.
                if(comboBoxItemType == 21) {
                    start = 1;
                }
                searchItems = new String[m_jInfoStadium.getArray("list").size()+start];
                searchCodes = new String[m_jInfoStadium.getArray("list").size()+start];

                for (int i = 0; i < searchItems.length; i++) {
                    if(start > 0 && i == 0) {
                        searchItems[0] = "전체";
                        searchCodes[0] = "";
                    } else {
                        searchItems[i] = m_jInfoStadium.getArray("list").get(i - start).getString("stadium_nm");
                        searchCodes[i] = m_jInfoStadium.getArray("list").get(i - start).getString("stadium_cd");
                    }
                }

            }else{
                searchItems = null;
                searchCodes = null;
            }

            if(firstItemCode.length() > 0){
                setComboBoxSelectedCode(firstItemCode);
            }else {
                initComboBox();
            }
            iListener.startEvent(Utils.EventType.combobox_complete_set_stadium);
        }
    }

}
