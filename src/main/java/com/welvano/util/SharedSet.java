/*
 * Persists the app's login identity, team and player choices, popup flags and push-alarm toggles
 * in one private SharedPreferences file, reached through a lazily created singleton. init(Context)
 * must run before any setter, because it is the only place the editor is assigned; getters instead
 * return their default while the preferences are unset. Each typed accessor pair maps to a
 * SharedKey whose constant text is the stored key, and every write commits immediately. setPush,
 * alarmTeam, setDataLogout and setDataMemberLeave are built entirely from these single-key writes.
 */
package com.welvano.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvano.api.APICall;

import java.net.URLEncoder;

public class SharedSet {

	/**
	 * The constant's text (toString) is the preference key, so renaming a constant makes values
	 * saved under the old name unreadable through this class.
	 */
	public enum SharedKey {
		show_intro_notice, // 공지사항 팝업
		id,							// 아이디 저장
		pass,						// 비밀번호 저장
		nickname,				// 닉네임 저장
		userse,					// 유저 식별자
		phone,					// 폰 번호
		remember_id,		// 아이디 기억하기
		cheer_time,			// 응원횟수 제한 시간
		team_code,			// 유저가 선택한 야구팀 코드
		team_code_futures,			// 유저가 선택한 퓨처스 팀 코드
		is_alarm_mute,	// 알림 무음
		is_alarm_bell,	// 알림 벨소리
		is_alarm_vib,		// 알림 진동
		player1_code,		// 트랙킹 플레이어1
		player2_code,		// 트랙킹 플레이어2
		player3_code,		// 트랙킹 플레이어3
		alarm_lineup,
		alarm_cancel,
		alarm_gamestart,
		alarm_gameover,
		alarm_score,
		alarm_lose,
		alarm_overtime,
		alarm_mound,
		alarm_bat,
		alarm_btl,
		event_alert_check,//이벤트 팝업 알림 설정
		event_alert_date,
		userse_kbo,//KBO엑세스용 유저 식별자
		user_access_va,
		show_access_popup, // 액세스 팝업
		btl_shortcut_show, // 바톨단축 표시체크
	}
	
	final private int MODE = Context.MODE_PRIVATE;
	
	/**
	 * Preference file name; getSimpleName gives the runtime class name, so a subclass would read
	 * and write a different file.
	 */
	private String tag = getClass().getSimpleName();
	private SharedPreferences m_pref;
	private SharedPreferences.Editor m_ed;
	/**
	 * Shared instance made on the first getInstance call; it holds no preferences until init runs.
	 */
	private static SharedSet m_this;
	
	public SharedSet() {}
	
	public static SharedSet getInstance() {
		if (m_this == null)
			m_this = new SharedSet();
		return m_this;
	}
	
	/**
	 * Opens the private file and keeps one Editor that every setShared call reuses; calling init
	 * again replaces both.
	 */
	public void init(Context context) {
		m_pref = context.getSharedPreferences(tag, MODE);
		m_ed = m_pref.edit();
	}
	
	
	// 공지사항 팝업 
	public boolean showIntroNotice() {
		return getShared(SharedKey.show_intro_notice, true);
	}
	public void showIntroNotice(boolean show) {
		setShared(SharedKey.show_intro_notice, show);
	}


	// 팝업 
	public boolean showAccessPopup() {
		return getShared(SharedKey.show_access_popup, true);
	}
	public void showAccessPopup(boolean show) {
		setShared(SharedKey.show_access_popup, show);
	}

	
	// 아이디 저장
	public boolean isUserId() {
         return !Utils.isNull(userId());
    }
	public String userId() {
		return getShared(SharedKey.id, "");
	}
	public void userId(String value) {
		setShared(SharedKey.id, value);
	}
	/**
	 * Passes the stored id through APICall's AES_Decode; any exception is printed and yields an
	 * empty string, the same result as an unset id.
	 */
	public String userIdDecoder() {
		String code = "";
		try {
			code = APICall.getInstance().AES_Decode(SharedSet.getInstance().userId());
		} catch (Exception e) {
			code = "";
			e.printStackTrace();
		}
		return code;
	}
	
	// 비밀번호 저장
	public String pass() {
		return getShared(SharedKey.pass, "");
	}
	public void pass(String value) {
		setShared(SharedKey.pass, value);
	}
	
	// 닉네임 저장
	public boolean isNickname() {
         return !Utils.isNull(nickname());
    }
    public String nickname() {
         return getShared(SharedKey.nickname, "");
    }
	/**
	 * URL-encodes the stored nickname as UTF-8; if encoding throws, the message is logged and null
	 * is returned, unlike the empty-string fallback of the decoder methods.
	 */
	public String nicknameEncode() {
		String nickName = null;
		try {
			nickName = URLEncoder.encode(nickname(), "UTF-8");
		} catch (Exception e) {
			Say.e(tag, e.getMessage());
		}
		return nickName;
	}
    public void nickname(String value) {
         setShared(SharedKey.nickname, value);
    }
	
	// 유저 식별자
	public boolean isUserse() {
        // Requires a stored identifier that converts to a number above zero; the default "0" and
        // the "0" written by setDataLogout both make this false.
        return !Utils.isNull(userse()) && Utils.convertNumber(userse()) > 0;
    }
    public String userse() {
        return getShared(SharedKey.userse, "0");
    }
    public void userse(String value) {
        setShared(SharedKey.userse, value);
    }
    public String userAccessValue() {
        return getShared(SharedKey.user_access_va, "");
    }
    public void userAccessValue(String value) {
        setShared(SharedKey.user_access_va, value);
    }

	// 폰번호
	public String phone() {
		return getShared(SharedKey.phone, "");
	}
	public void phone(String value) {
		setShared(SharedKey.phone, value);
	}
	/**
	 * Same decode-or-empty pattern as userIdDecoder, applied to the stored phone value.
	 */
	public String phoneDecoder() {
		String code = "";
		try {
			code = APICall.getInstance().AES_Decode(SharedSet.getInstance().phone());
		} catch (Exception e) {
			code = "";
			e.printStackTrace();
		}
		return code;
	}

	// 아이디 기억하기
	public boolean rememberId() {
		return getShared(SharedKey.remember_id, false);
	}
	public void rememberId(boolean remember) {
		setShared(SharedKey.remember_id, remember);
	}
	
	// 응원 횟수 시간제한
	public long cheerTime() {
		// The 0L literal selects the long overload; reading this key through the int overload
		// would make SharedPreferences throw ClassCastException, since it is stored with putLong.
		return getShared(SharedKey.cheer_time, 0L);
	}
	public void cheerTime(long value) {
		setShared(SharedKey.cheer_time, value);
	}
	
	// 팀 코드
	public String teamCode() {
		return getShared(SharedKey.team_code, "");
	}
	public void teamCode(String value) {
		setShared(SharedKey.team_code, value);
	}
	public boolean isTeam() {
         return !Utils.isNull(teamCode());
    }

	// 퓨처스 팀 코드
	public String teamCodeFutures() {
		return getShared(SharedKey.team_code_futures, "");
	}
	public void teamCodeFutures(String value) {
		setShared(SharedKey.team_code_futures, value);
	}
	public boolean isTeamFutures() {
		return !Utils.isNull(teamCodeFutures());
	}


	// 알람 설정
	public void alarm(int alarmType) {
		switch (alarmType) {
		case 0:	// 무음
			setShared(SharedKey.is_alarm_mute, true);
			setShared(SharedKey.is_alarm_bell, false);
			setShared(SharedKey.is_alarm_vib, false);
			break;
		case 1:	// 벨소리
			setShared(SharedKey.is_alarm_mute, false);
			setShared(SharedKey.is_alarm_bell, true);
			break;
		case 2:	// 진동
			setShared(SharedKey.is_alarm_mute, false);
			setShared(SharedKey.is_alarm_vib, true);
			break;
		}
	}
	/**
	 * Toggles a single flag with numbering different from alarm(int): here 0 is bell, 1 vibration
	 * and 2 mute; other values write nothing.
	 */
	public void alarm(int alarmType, boolean isAlarm) {
		switch (alarmType) {
		case 0:	// 벨소리
			setShared(SharedKey.is_alarm_bell, isAlarm);
			break;
		case 1:	// 진동
			setShared(SharedKey.is_alarm_vib, isAlarm);
			break;
		case 2:	// 무음
			setShared(SharedKey.is_alarm_mute, isAlarm);
			break;
		}
	}

	// 무음
	public boolean isAlarmMute() {
		// Both before init and on a fresh install this reports mute, since its default is true
		// while bell and vibration default to false.
		if (m_pref == null)
			return true;
		return getShared(SharedKey.is_alarm_mute, true);
	}
	
	// 벨소리
	public boolean isAlarmBell() {
		if (m_pref == null)
			return false;
		return getShared(SharedKey.is_alarm_bell, false);
	}

	// 진동
	public boolean isAlarmVib() {
		if (m_pref == null)
			return false;
		return getShared(SharedKey.is_alarm_vib, false);
	}
	
	// 플레이어 
	private SharedKey getKeyCode(int type) {
		SharedKey key = SharedKey.player1_code;
		switch (type) {
		case 1:
			key = SharedKey.player1_code;
			break;
		case 2:
			key = SharedKey.player2_code;
			break;
		case 3:
			key = SharedKey.player3_code;
			break;
		}
		return key;
	}

	public String playerCode(int type) {
		return getShared(getKeyCode(type), "");
	}
	
	public void playerCode(int type, String id) {
		setShared(getKeyCode(type), id);
	}
	
	// 플레이어 체크
	public boolean isPlayer(int type) {
		return !Utils.isNull(playerCode(type));
	}


	// 이벤트 팝업 날짜
	public String event_alert_date() {
		return getShared(SharedKey.event_alert_date, "");
	}
	public void event_alert_date(String value) {
		setShared(SharedKey.event_alert_date, value);
	}
	// 이벤트 팝업 알림설정
	public boolean event_alert_check() {
		return getShared(SharedKey.event_alert_check, false);
	}
	public void event_alert_check(boolean check) {
		setShared(SharedKey.event_alert_check, check);
	}

	// 야구 바톨 팝업 바로가기 체크
	public boolean btl_shortcut_show() {
		return getShared(SharedKey.btl_shortcut_show, true);
	}
	public void btl_shortcut_show(boolean value) {
		setShared(SharedKey.btl_shortcut_show, value);
	}


	/**
	 * Routes by code: 100 and 200 set whole groups, 0 to 8 set single team or player flags, 500
	 * sets the btl flag, and unmatched codes are ignored. The group states returned by the single
	 * setters are discarded.
	 */
	public void setPush(int type, boolean isUse) {
		switch (type) {
		case 100:	// 팀 전체
			alarmTeam(isUse);
			break;
		case 200:	// 플레이어 전체
			alarmPlayer(isUse);
			break;
		case 0:	// 라인업
			isLineup(isUse);
			break;
		case 1:	// 경기 취소
			isCancel(isUse);
			break;
		case 2:	// 경기 시작
			isGameStart(isUse);
			break;
		case 3:
			isScore(isUse);
			break;
		case 4:
			isLose(isUse);
			break;
		case 5:
			isOvertime(isUse);
			break;
		case 6:
			isGameOver(isUse);
			break;
		case 7:
			isMound(isUse);
			break;
		case 8:
			isBat(isUse);
			break;
		case 500:
			isBtl(isUse);
			break;
		}
	}
	// 팀 상태 수신
	public void alarmTeam(boolean isUse) {
		// Writes seven flags one by one, each with its own commit; afterwards isTeamAlarm()
		// returns isUse.
		isLineup(isUse);
		isCancel(isUse);
		isGameStart(isUse);
		isGameOver(isUse);
		isScore(isUse);
		isLose(isUse);
		isOvertime(isUse);
	}
	
	// 플레이어 상태 수신
	public void alarmPlayer(boolean isUse) {
		isMound(isUse);
		isBat(isUse);
	}

	// 팀 상태 수신
	public boolean isTeamAlarm() {
		// True only when all seven team flags are true; each defaults to false, so one unset flag
		// makes the group read as off.
		return isLineup() && isCancel() && isGameStart() && isGameOver() && isScore() && isLose() && isOvertime();
	}
	
	// 플레이어 상태 수신
	public boolean isPlayerAlarm() {
		// Only mound and bat count here; the btl flag does not take part.
		return isMound() && isBat();
	}

	// 라인업
	public boolean isLineup() {
		return getShared(SharedKey.alarm_lineup, false);
	}
	/**
	 * Stores the flag, then returns the recomputed group state, so enabling this one returns true
	 * only if the other six are already on; the other team setters below follow the same pattern.
	 */
	public boolean isLineup(boolean isUse) {
		setShared(SharedKey.alarm_lineup, isUse);
		return isTeamAlarm();
	}

	// 취소
	public boolean isCancel() {
		return getShared(SharedKey.alarm_cancel, false);
	}
	public boolean isCancel(boolean isUse) {
		setShared(SharedKey.alarm_cancel, isUse);
		return isTeamAlarm();	
	}

	// 경기시작 
	public boolean isGameStart() {
		return getShared(SharedKey.alarm_gamestart, false);
	}
	public boolean isGameStart(boolean isUse) {
		setShared(SharedKey.alarm_gamestart, isUse);
		return isTeamAlarm();
	}

	// 경기종료
	public boolean isGameOver() {
		return getShared(SharedKey.alarm_gameover, false);
	}
	public boolean isGameOver(boolean isUse) {
		setShared(SharedKey.alarm_gameover, isUse);
		return isTeamAlarm();
	}
	
	// 득점
	public boolean isScore() {
		return getShared(SharedKey.alarm_score, false);
	}
	public boolean isScore(boolean isUse) {
		setShared(SharedKey.alarm_score, isUse);
		return isTeamAlarm();
	}

	// 역전
	public boolean isLose() {
		return getShared(SharedKey.alarm_lose, false);
	}
	public boolean isLose(boolean isUse) {
		setShared(SharedKey.alarm_lose, isUse);
		return isTeamAlarm();
	}

	// 연장
	public boolean isOvertime() {
		return getShared(SharedKey.alarm_overtime, false);
	}
	public boolean isOvertime(boolean isUse) {
		setShared(SharedKey.alarm_overtime, isUse);
		return isTeamAlarm();
	}
	
	// 마운드
	public boolean isMound() {
		return getShared(SharedKey.alarm_mound, false);
	}
	public boolean isMound(boolean isUse) {
		setShared(SharedKey.alarm_mound, isUse);
		return isPlayerAlarm();
	}

	// 타석
	public boolean isBat() {
		return getShared(SharedKey.alarm_bat, false);
	}
	public boolean isBat(boolean isUse) {
		setShared(SharedKey.alarm_bat, isUse);
		return isPlayerAlarm();
	}
	
	// 바톨
	public boolean isBtl() {
		return getShared(SharedKey.alarm_btl, false);
	}
	/**
	 * Stores the btl flag but returns the player-group state, which is computed from mound and bat
	 * only.
	 */
	public boolean isBtl(boolean isUse) {
		setShared(SharedKey.alarm_btl, isUse);
		return isPlayerAlarm();
	}
	
	// KBO유저식별자
	public String userse_kbo() {
		return getShared(SharedKey.userse_kbo, "");
	}
	public void userse_kbo(String value) {
		setShared(SharedKey.userse_kbo, value);
	}
	 
	// 로그아웃 저장
	public void setDataLogout() {
		// Clears session fields but keeps the id when rememberId is set; alarm, player and popup
		// keys are not touched.
		userse("0");
		nickname("");
		teamCode("");
		teamCodeFutures("");
		phone("");
		if (!rememberId())
			userId("");
		userAccessValue("");
	}

	// 회원탈퇴 저장
	public void setDataMemberLeave() {
		// Unlike logout, clears the id in every case and resets rememberId to false, so the next
		// login starts without a remembered id.
		userse("0");
		nickname("");
		teamCode("");
		teamCodeFutures("");
		phone("");
		userId("");
		rememberId(false);
		userAccessValue("");
	}
	
	/**
	 * commit() writes synchronously on the calling thread, so grouped updates such as alarmTeam
	 * cost one write per key; m_ed is null until init runs.
	 */
	protected void setShared(String name, String value) {
		m_ed.putString(name, value);
		m_ed.commit();
	}

	/**
	 * Uses the constant's text as the key; every SharedKey overload below delegates the same way.
	 */
	protected void setShared(SharedKey key, String value) {
		setShared(key.toString(), value);
	}
	
	protected void setShared(String name, boolean value) {
		m_ed.putBoolean(name, value);
		m_ed.commit();
	}

	protected void setShared(SharedKey key, boolean value) {
		setShared(key.toString(), value);
	}

	protected void setShared(String name, int value) {
		m_ed.putInt(name, value);
		m_ed.commit();
	}

	protected void setShared(SharedKey key, int value) {
		setShared(key.toString(), value);
	}
	
	protected void setShared(String name, float value) {
		m_ed.putFloat(name, value);
		m_ed.commit();
	}

	protected void setShared(SharedKey key, float value) {
		setShared(key.toString(), value);
	}
	
	protected void setShared(String name, long value) {
		m_ed.putLong(name, value);
		m_ed.commit();
	}

	protected void setShared(SharedKey key, long value) {
		setShared(key.toString(), value);
	}
	
	
	
	private String getString(String name, String value) {
		// When init has not run, the caller's default comes back unchanged, so getters work before
		// setup.
		if(!Utils.isNull(m_pref))		value = m_pref.getString(name, value); 
		return value;
	}
	
	protected String getShared(String name, String value) {
		return getString(name, value);
	}

	protected String getShared(SharedKey key, String value) {
		return getShared(key.toString(), value);
	}
	
	
	private boolean getBoolean(String name, boolean value) {
		if(!Utils.isNull(m_pref))		value = m_pref.getBoolean(name, value); 
		return value;
	}

	protected boolean getShared(String name, boolean value) {
		return getBoolean(name, value);
	}
	
	protected boolean getShared(SharedKey key, boolean value) {
		return getShared(key.toString(), value);
	}

	
	private int getInt(String name, int value) {
		// The default's type picks the overload and must match how the key was stored, or
		// SharedPreferences throws ClassCastException.
		if(!Utils.isNull(m_pref))		value = m_pref.getInt(name, value); 
		return value;
	}

	protected int getShared(String name, int value) {
		return getInt(name, value);
	}

	protected int getShared(SharedKey key, int value) {
		return getShared(key.toString(), value);
	}
	
	

	private float getFloat(String name, float value) {
		if(!Utils.isNull(m_pref))		value = m_pref.getFloat(name, value);
		return value;
	}

	protected float getShared(String name, float value) {
		return getFloat(name, value);
	}

	protected float getShared(SharedKey key, float value) {
		return getShared(key.toString(), value);
	}
	
	
	
	private long getLong(String name, long value) {
		if(!Utils.isNull(m_pref))	value = m_pref.getLong(name, value);
		return value;
	}

	protected long getShared(String name, long value) {
		return getLong(name, value);
	}

	protected long getShared(SharedKey key, long value) {
		return getShared(key.toString(), value);
	}
	
}
