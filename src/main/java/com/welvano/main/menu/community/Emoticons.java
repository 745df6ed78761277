package com.welvano.main.menu.community;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * 이모티콘을 사용하면서 필요한 매서드, 객체를 관리한다. 이모티콘을 데이터베이스에 저장하고, 수정한다.
 * 에디트 텍스트에 삽입, 삭제한다. 에디트 텍스트에 쓰여진 이모티콘 코드를 이미지로 바꾼다. 에디트 텍스트에
 * 쓰여진 이모티콘을 코드로 바꾼다.
 */
public class Emoticons {
	private final String	tag		= this.getClass().getSimpleName();
	private View			v;
	private EditText		editText;
	private EmoticonListener iListener;
	private ArrayList<Emoticon> eList;// 이모티콘 리스트
	private final char SYMBOLE = (char) 0xFFFC;// 이모티콘 글자위치를 표시하기 위해 값을 임의로 잡아놓음
	/**
	 * U+FFFC plus one letter on each side marks where an emoticon starts and ends. A name "ab"
	 * gives a six-character view value.
	 */
	private final String SYMBOLE_S = SYMBOLE + "s";
	private final String SYMBOLE_E = "e" + SYMBOLE;

	private int emoticonWidth = 0;// 뎁스에서는 어떻게 처리할지?
	private int emoticonHeight = 0;// 뎁스에서는 어떻게 처리할지?
	SQLiteDatabase db;

	public Emoticons(View v, EditText editText, EmoticonListener iListener) {
		this.v = v;
		this.editText = editText;
		this.iListener = iListener;
		if (editText != null) {
			setEditTextChangedListener();
			setEditTextDisableCopyListener();
		}
		// getDimension returns pixels. Width and height use the same dimension, so emoticons are
		// square.
		emoticonWidth = (int) this.v.getResources().getDimension(
				R.dimen.dp_size_65);// 뎁스에서는 어떻게 처리할지?
		emoticonHeight = (int) this.v.getResources().getDimension(
				R.dimen.dp_size_65);// 뎁스에서는 어떻게 처리할지?

		// SQliteDB의 이모티콘 테이블을 만들고, 수정한다.
		SQLiteHelper helper = new SQLiteHelper(this.v.getContext());
		db = helper.getWritableDatabase();
		Cursor datas = db.rawQuery(
				"SELECT e_cd, e_nm, e_lk, e_ver, e_byte FROM emoticon", null);
		eList = new ArrayList<Emoticon>();
		// Cached rows are reported at once. An empty table is reported as a failure, while the
		// server refresh below still runs.
		if (datas.getCount() > 0) {
			if (datas.moveToFirst()) {
				do {
					// Column 2 (e_lk) is read but not kept in Emoticon.
					eList.add(new Emoticon(datas.getString(0),
							datas.getString(1), datas.getString(3), datas
									.getBlob(4)));
				} while (datas.moveToNext());
			}
			datas.close();
			if (iListener != null) {
				this.iListener.onEmoticonSetComplete(eList);
			}
		} else {
			if (iListener != null) {
				String msg = "emoticon list size: "
						+ datas.getCount();
				this.iListener.onEmoticonSetFailure(msg);
			}
			datas.close();
		}

		// Always starts the refresh chain: GetEmoticonList, then SetSqlLiteData on success.
		new GetEmoticonList().execute();
	}

	/**
	 * Returns 0 before the list exists.
	 */
	public int size() {
		if (eList == null) {
			return 0;
		} else {
			return eList.size();
		}
	}

	/**
	 * 이모티콘 객체
	 */
	protected class Emoticon {
		private String code;// 서버 저장 코드 값
		private String name;// 서버 저장 이름 값
		private String ver;// 클라이언트 버전 비교용
		private String viewValue;// 이모티콘 형식에 맞게 저장된 몌소드, 에디트텍스트에 삽입할 이름
		private Drawable drawable;// 에디트텍스트에 변경시킬 이미지

		public Emoticon(String code, String name, String ver, byte[] image) {
			this.code = code;
			this.name = name;
			this.ver = ver;
			viewValue = SYMBOLE_S + this.name + SYMBOLE_E;
			drawable = getByteArrayToDrawable(image);
		}

		private Drawable getByteArrayToDrawable(byte[] image) {
			try {				
				// A null or undecodable byte array ends in the catch, so drawable may be null.
				return new BitmapDrawable(Emoticons.this.v.getContext().getResources(), BitmapFactory.decodeByteArray(image, 0, image.length));
			} catch (Exception e) {
				Say.e(tag, "getByteArrayToDrawable", e.toString());
				return null;
			}
		}
		
		public Drawable getDrawableImage() {
			return drawable;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String getVer() {
			return ver;
		}

		public String getViewValue() {
			return viewValue;
		}

		public int getWidth() {
			return emoticonWidth;
		}

		public int getHeight() {
			return emoticonHeight;
		}
	}

	/**
	 * 읽어온 값과 SQLiteDB를 비교하여 내용 변경하기
	 */
	protected class SetSqlLiteData extends AsyncTask<String, Void, Void> {
		private final String logTag = this.getClass().getSimpleName();
		private JContainer jContainer;
		private SQLiteStatement stmt;// 쿼리를 미리 컴파일해서 사용하는 쿼리 객체
		private boolean replaceEmoticon = false;// SQLiteDB업데이트가 발생했는지 체크용
		private String selectQuery;
		private String prevText = "";

		public SetSqlLiteData(JContainer jContainer) {
			this.jContainer = jContainer;
			// prevText is captured before the field is cleared below and is handed to
			// onEmoticonUpdateComplete so the caller can restore it.
			prevText = editText != null ? editText.getText().toString() : "";
			// 1. 기존 db 업데이트 시점 결정하기
			ArrayList<JContainer> arr = jContainer.getArray("list");
			for (JContainer j : arr) {
				selectQuery = "SELECT e_cd, e_nm, e_lk, e_ver, e_byte FROM emoticon WHERE e_cd = ?";
				Cursor cursor = db.rawQuery(selectQuery,
						new String[] { String.valueOf(j.getString("e_cd")) });
				cursor.moveToFirst();
				if (cursor.getCount() == 0) {// 코드가 DB에 아예 없음
					replaceEmoticon = true;// 메모리와 DB 모두 수정될 것이기 때문에 에디트텍스트 수정시킬것.
					if (editText != null) editText.setText("");// SQLiteDB에 저장된 새로운 정보가
											// 들어왔기때문에 에디트 텍스트를 수정시키는 리스너를 통과 한후 글씨를 없애도 좋음
					cursor.close();
					// The first new code, changed version or missing image is enough to decide
					// that the list will be rebuilt, so the scan stops.
					break;
				} else {// 코드가 서버와 동일
					if (!cursor.getString(3).equals(j.getString("e_ver"))
							|| cursor.getBlob(4) == null) {// DB버전과 서버의 버전이
															// 다를때 | DB에
															// 이미지정보가 이상할때
															// -> 업데이트를
															// SQLiteDB에 수정한다.
						replaceEmoticon = true;// 메모리와 DB 모두 수정될 것이기 때문에 에디트텍스트
												// 수정시킬것.
						if (editText != null) editText.setText("");
						cursor.close();
						break;
					}
				}
				cursor.close();
			}

		}

		/**
		 * Every server item is checked again here: unknown codes are inserted, a changed version
		 * rewrites the whole row, and a matching version with no image refetches only the image.
		 * Codes missing from the server list stay in the table.
		 */
		@Override
		protected Void doInBackground(String... params) {
			// 2. SQLite 서버에서 받은 데이터(jContainer)와 비교하여 변경하기
			ArrayList<JContainer> arr = jContainer.getArray("list");
			for (JContainer j : arr) {
				selectQuery = "SELECT e_cd, e_nm, e_lk, e_ver, e_byte FROM emoticon WHERE e_cd = ?";
				Cursor cursor = db.rawQuery(selectQuery,
						new String[] { String.valueOf(j.getString("e_cd")) });
				if (cursor.getCount() == 0) {// DB가 빈값일 경우 - 서버 데이터가 다 들어가는 경우
					Say.d(logTag, "E_CD [" + j.getString("e_cd") + "] 존재하지 않음",
							"INSERT");
					// The image download happens on this background thread before binding.
					stmt = db.compileStatement(
							"INSERT INTO emoticon values(?1, ?2, ?3, ?4, ?5)");
					stmt.bindString(1, j.getString("e_cd"));
					stmt.bindString(2, j.getString("e_nm"));
					stmt.bindString(3, j.getString("e_lk"));
					stmt.bindString(4, j.getString("e_ver"));
					bindImage(5, j.getString("e_lk"));
					try {
						stmt.executeInsert();
					} catch (Exception e) {
						Say.e(tag, logTag,
								e.toString());
					}
					stmt.clearBindings();
					stmt.close();
				} else {// DB데이터가 있는경우
					cursor.moveToFirst();
					if (!cursor.getString(3).equals(j.getString("e_ver"))) {// 버전이 다를경우
																			// -
																			// 해당
																			// DB데이터
																			// 전부 다시
																			// 업데이트
						Say.d(logTag, "코드 있음, 버전은 다름 > "
								+ cursor.getString(1) + "/" + j.getString("e_ver"),
								"UPDATE");
						stmt = db.compileStatement(
								"UPDATE emoticon SET " + "e_nm = ?1, e_lk = ?2, e_ver = ?3 , e_byte = ?4 " + "WHERE e_cd = ?5");
						stmt.bindString(1, j.getString("e_nm"));
						stmt.bindString(2, j.getString("e_lk"));
						stmt.bindString(3, j.getString("e_ver"));
						bindImage(4, j.getString("e_lk"));
						stmt.bindString(5, j.getString("e_cd"));
						try {
							stmt.execute();
						} catch (Exception e) {
							Say.e(tag, logTag,
									e.toString());
						}
						stmt.clearBindings();
						stmt.close();
					} else {// 버전까지 동일할때
						if (cursor.getBlob(4) == null) {// 저장된 이미지 정보가 이상
							Say.d(logTag, "코드 있고 버전 같음, 이미지 정보 이상",
									"UPDATE");
							stmt = db.compileStatement(
									"UPDATE emoticon SET " + "e_byte = ?1 " + "WHERE e_cd = ?2");
							bindImage(1, j.getString("e_lk"));
							stmt.bindString(2, j.getString("e_cd"));
							try {
								stmt.execute();
							} catch (Exception e) {
								Say.e(tag, logTag,
										e.toString());
							}
							stmt.clearBindings();
							stmt.close();
						}
					}
				}
				cursor.close();
			}
			return null;
		}

		private void bindImage(int index, String href) {
			byte[] image = readUrlImage(href);
			if (image == null) {
				stmt.bindNull(index);
			} else {
				stmt.bindBlob(index, image);
			}
		}

		/**
		 * SQLite DB에 이미지가 들어올 때는 바이트 형태로 해야하므로, 이미지 경로를 ByteArray로 변환
		 */
		private byte[] readUrlImage(String href) {
			// The image is decoded and re-encoded as PNG. PNG ignores the quality value. Any
			// failure, including a null bitmap, returns null.
			try {
				URL url = new URL(href);
				InputStream in = url.openStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] ByteArray = baos.toByteArray();
				return ByteArray;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// 3. Emoticon 클래스의 eList 업데이트
			Cursor datas = db.rawQuery(
					"SELECT e_cd, e_nm, e_lk, e_ver, e_byte FROM emoticon",
					null);
			// eList and the listener are touched only when the constructor found something to
			// change. Otherwise the cursor is simply closed.
			if (replaceEmoticon) {
				eList = new ArrayList<Emoticon>();
				while (datas.moveToNext()) {// e_byte가 널포인트 익셉션 발생함
					Say.d(">>>>> SQLDB " + datas.getString(0) + "/"
							+ datas.getString(1) + "/" + datas.getString(2)
							+ "/" + datas.getString(3));
					eList.add(new Emoticon(datas.getString(0), datas
							.getString(1), datas.getString(3), datas
							.getBlob(4)));
				}
				if (iListener != null) {
					iListener.onEmoticonUpdateComplete(eList, prevText);// prevText: 변하기
																			// 이전의
																			// 에디트텍스트
																			// 기록들
				}
			}
			datas.close();
		}

	}

	/**
	 * 서버에서 최신 이모티콘 목록을 받아온다.
	 */
	protected class GetEmoticonList extends AsyncTask<String, Void, JContainer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected JContainer doInBackground(String... params) {
			WSComp wsComp = new WSComp("BTLBBS.asmx", "GetEmoticonList");
			wsComp.addParam("userSe",
					SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			wsComp.addParam("appType", 0);
			JContainer jsonObj = APICall.getInstance().GetWebServiceData(
					"https://board.example/ws/", wsComp);
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JContainer jsonObj) {
			// 2. Replace Local DB with Up-To-Date List
			if (Utils.isNull(jsonObj) || !jsonObj.isSuccess()) {
				if (iListener != null) {
					String msg = "Failed to load data";
					iListener.onEmoticonSetFailure(msg);
				}
			} else {
				new SetSqlLiteData(jsonObj).execute();
			}
		}
	}

	/**
	 * 에디트 텍스트가 카피 방지 리스너
	 */
	private void setEditTextDisableCopyListener() {
		if (editText == null) {
			return;
		}
		// Before API 11 there is no action mode callback, so the context menu is emptied instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			editText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.clear();
				}
			});
		} else {
			editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					// Returning false keeps the selection action mode from starting, so the copy
					// and paste bar never appears.
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					return false;
				}
			});
		}
	}

	/**
	 * 에디트 텍스트가 변화한 부분을 추출한다. 이모티콘도 1개로 치환한다. 추출한 부분에 이모티콘의 간략한 값
	 * 시작값(:SYMBOLE_S) 끝값(:SYMBOLE_E) 만 존재할때 이모티콘을 삽입 매서드를 호출한다.
	 */
	private void setEditTextChangedListener() {
		if (editText == null) {
			return;
		}
		editText.addTextChangedListener(new TextWatcher() {
			private String beforeText = "";
			int start;// 이전 글과 현재 글의 변화한 첫 시작 인덱스 : 이모티콘은 쓰여지는 글자수만큼 글씨를 1개의 글씨로 취급
			int after;// 이전 글과 현재 글의 변화한 첫 끝 인덱스 : 이모티콘은 쓰여지는 글자수만큼 글씨를 1개의 글씨로 취급

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				this.beforeText = s.toString();
				this.start = start;
				// Stores the end of the inserted range in the new text, not a length.
				this.after = start + after;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field, as SetSqlLiteData does, returns here without scanning.
				if (s.toString().equals("")) {
					return;
				}

				Say.e(tag,
						"afterTextChanged [현재] " + s.toString());
				Say.e(tag,
						"afterTextChanged [이전] " + this.beforeText);
				Say.e(
						tag,
						"afterTextChanged [변경] "
								+ getChangedText(this.beforeText, s.toString())[0]// 변경된
																					// 부분만
																					// 추출한
																					// 문자열
								+ "["
								+ this.start
								+ ", "
								+ this.after
								+ "]");// 이모티콘은 글자수만큼 글씨를 한글씨로 취급

				// 한 글자의 변화에서 쓰여진 글자수만큼 글씨가 변화하기때문에 반복문수행은 제한되어있다
				if (s.toString().length() > this.beforeText.length()
						&& getChangedText(this.beforeText, s.toString())[0]// 변경된
																			// 부분만
																			// 추출한
																			// 문자열
								.contains(SYMBOLE_S)) {// 해당 문자열에 시작값이
														// 포함되어 있는지 판별
					int offset = 0;
					String tmpTxt = s.toString(), emoticonStr = "";
					int sIndex = 0, eIndex = 0, index = 0;
					try {
						do {
							sIndex = tmpTxt.indexOf(SYMBOLE_S);// 현재 가지고 온 글자에서
																// 해당 이모티콘
																// 시작 위치 가져옴
							eIndex = tmpTxt.indexOf(SYMBOLE_E) + 2;// 현재 가지고 온 글자에서
																	// 해당 이모티콘
																	// 끝 위치 가져옴
							emoticonStr = tmpTxt.substring(sIndex, eIndex);// 이모티콘
																			// 글씨
																			// 만큼
																			// 추출
							index = sIndex;// 보정해줌
							index += (emoticonStr).length();
							// A span is attached only when the token occupies exactly the range
							// just inserted, i.e. the whole view value arrived in one edit. Tokens
							// already present in the text are passed over.
							if (this.start == sIndex + offset
									&& this.after == eIndex + offset) {// 시작 위치와 끝 위치가 이전 글과
																		// 현재 글의 변화한 위치의 시작과 끝인지
																		// 판단.
																		// ->
																		// 이때만 setEmoticonEditText()
								setEmoticonEditText(emoticonStr, sIndex
										+ offset, eIndex + offset);
							} else {// 이렇게 되면 계속 반복문에서 index만 계속 늘어나며 새로운 글을 만든다.
									// 2개이상일때, 처음꺼가 아니면 결국 그 주변의 스트링을 합쳐야하기때문에
									// offset을 다시 설정해준다.
								Say.e(tag,
										"PASS",
										(sIndex + offset) + ","
												+ (eIndex + offset));
							}
							// index equals eIndex here, because emoticonStr runs from sIndex to
							// eIndex. Adding it to offset maps positions in the trimmed tmpTxt
							// back to positions in the full text. For example, a first token at
							// 3..9 makes offset 9, so a second token found at 2 in the remainder
							// sits at 11 in the editor.
							offset += index;
							tmpTxt = tmpTxt.substring(eIndex);
						} while (tmpTxt.contains(SYMBOLE_S));
								

					} catch (Exception e) {
						Say.e(tag, e.toString());
					}
				}

			}
		});

	}

	/**
	 * 해당 글에 표현할 이모티콘을 삽입한다.
	 * 
	 * @param emoticonStr
	 *            - 이모티콘을 대표하던 간략한 글
	 * @param sIndex
	 *            - 에디트 텍스트에 삽입할 위치의 시작 위치
	 * @param eIndex
	 *            - 에디트 텍스트에 삽입할 위치의 끝 위치
	 */
	private void setEmoticonEditText(String emoticonStr, int sIndex, int eIndex) {
		Say.d(tag, "setEmoticonEditText", "sIndex [" + sIndex
				+ "] eIndex [" + eIndex + "]");
		if (editText == null) {
			return;
		}

		try {
			editText.getText().setSpan(
					getEmoticonImageSpan(getDrawableImageByName(emoticonStr)), sIndex, // 이모티콘을  삽입할 첫 시작 위치
					eIndex, // 이모티콘을  삽입할 첫  끝 위치
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			Say.e(tag, "setEmoticonEditText",
					e.toString());
		}

	}

	/**
	 * SQLite DB에서 이름으로 데이터 가져오기
	 */
	private Drawable getDrawableImageByName(String name) {
		for (Emoticon e : eList) {
			if (e.getViewValue().equals(name)) {
				return e.getDrawableImage();
			}
		}
		return null;
	}

	/**
	 * 해당글위치에 이모티콘 객체를 표현하기위해 생성함
	 */
	private ImageSpan getEmoticonImageSpan(Drawable drawable) {
		if (v == null) {
			return null;
		}
		ImageSpan span = null;
		try {
			// A null drawable fails here and the method returns a null span.
			drawable.setBounds(0, 0, emoticonWidth, emoticonHeight);
			span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		} catch (Exception e) {
			Say.e(tag, "getEmoticonImageSpan",
					e.toString());
		}

		return span;
	}

	/**
	 * 이모티콘을 삽입하기 위해 텍스트의 변화된 부분의 글씨만 가져옴. 변경전 텍스트와 변경된 텍스트를 비교해서 변경된 텍스트를
	 * return 해준다.
	 * 
	 * @param beforeStr
	 *            - 변경 전 텍스트
	 * @param nextStr
	 *            - 변경 된 텍스트
	 * @return 변경된 텍스트, 시작 위치, 끝 위치
	 */

	private String[] getChangedText(String beforeStr, String nextStr) {
		String longStr = (nextStr.length() > beforeStr.length()) ? nextStr : beforeStr;
		String shortStr = (nextStr.length() > beforeStr.length()) ? beforeStr : nextStr;
		// If shortStr is a prefix of longStr, the changed part is the appended tail from
		// shortStr.length() on.
		int start = shortStr.length();
		int end = longStr.length();
	
		for (int i = 0; i < shortStr.length(); i++) {
			if (shortStr.charAt(i) == 0xfffc && longStr.charAt(i) == 0xfffc) {// 이모티콘이 카피 혹은 붙여넣기 되었을 때
				// tmpIndex is the index just past the next 0xFFFC in shortStr. An unchanged token
				// is therefore skipped as one unit. If no closing 0xFFFC exists, tmpIndex is i + 1
				// and only one character is compared.
				int tmpIndex = shortStr.substring(i + 1).indexOf(0xfffc) + i + 2;
				if (shortStr.substring(i, tmpIndex).equals(longStr.substring(i, tmpIndex))) {
					i = tmpIndex - 1;// 이모티콘만큼 이동
					continue;
				}
				start = i;
				break;
			}
			if(shortStr.charAt(i)==longStr.charAt(i)) continue;
			
				start = i;
				break;
			
		}
		String reshortStr = shortStr.substring(start);
		String relongStr = longStr.substring(start);
		// The tails are compared from the end, with the shorter one shifted by the length
		// difference. end moves left while they match. For "abc" to "abXYc": start 2, shift 2, end
		// 4, result "XY".
		for (int i = relongStr.length() - 1; i >= 0; i--) {
			if (i - (relongStr.length() - reshortStr.length()) < 0){
				break;// 인덱스가 줄어드는 만큼의 오프셋을 더 해서 계산
			}
			if(reshortStr.charAt(i - (relongStr.length() - reshortStr.length()))!=(relongStr.charAt(i))) break;
				end = start + i;
			
		}
		String changedStr = longStr.substring(start, end);

		return new String[]
				{ changedStr, String.valueOf(start), String.valueOf(end) };
	}

	/**
	 * 이모티콘 코드로 저장하기 위해 에디트 텍스트의 글씨를 바꾸어 반환함. 현재는 id대신에 String값을 지정해서 사용중...
	 * 
	 * @param text
	 *            - 에디트 텍스트 글씨
	 * @return 이모티콘 코드로 바뀐 글씨
	 */
	public String replaceDBCode(String text) {
		if (eList == null || eList.size() == 0) {
			return text;
		}
		// 1.기존 이모티콘처리용 코드를 삭제한다.
		for (Emoticon eItem : eList) {
			if (text.contains(eItem.getViewValue())) {// 에디트 텍스트 글씨에 이모티콘 설정된 부분이 있는지 확인
				// Turns each view value in the text into its server code before saving.
				text = text.replace(eItem.getViewValue(), eItem.getCode());
			}
		}
		return text;
	}

	/**
	 * 이모티콘 형식으로 교체
	 */
	public String replaceViewValue(String text) {
		if (eList == null || eList.size() == 0) {
			return text;
		}

		try {
			for (Emoticon eItem : eList) {
				if (text.contains(eItem.getCode())) {
					text = text.replace(eItem.getCode(), eItem.getViewValue());
				}
			}
		} catch (Exception e) {
			Say.e(tag, "replaceViewValue", e.toString());
			// Any exception yields an empty string, not the original text.
			return "";
		}

		return text;
	}

	/**
	 * 에디트 텍스트에 이모티콘을 추가
	 * @param selectedTxt : 에디트 텍스트에 추가될 글씨 ex) ";)"
	 */
	public void setEmoticonEditText(String selectedTxt) {
		Say.d(tag, "setEmoticonEditText",
				"name [" + selectedTxt + "]");
		if (editText == null) {
			return;
		}

		// The whole view value is inserted in one edit so the watcher sees it as one inserted
		// range and can attach the image span.
		editText.getText().insert( editText.getSelectionStart(), selectedTxt);
	}
}
