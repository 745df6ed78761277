/*
 * Walks the customer centre as a user would: the app starts as a guest or as a member, and the
 * menu opens the FAQ first. From there the inquiry tab gives a write form, whose categories load
 * into a combo box, and its list shows past inquiries and their answers. Submitting sends the form
 * to the server, and the test checks the stored qna row and the screen that follows. The form's
 * checks, the login prompt for guests and a refusal from the server are each covered.
 */
package com.welvano.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.main.menu.support.faq.FaqFrame;
import com.welvano.main.menu.support.inquiry.InquiryListFrame;
import com.welvano.main.menu.support.inquiry.InquiryWriteFrame;
import com.welvano.util.SharedSet;

/** Customer support: menu, customer centre, FAQ and 1:1 inquiries. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest extends AppRun {

    /** Starts the app as member userSe (0: a guest) and opens the customer centre from the menu. */
    private void openSupport(int userSe) throws Exception {
        // SharedSet is initialised on the application before the member id is set, so the id is
        // stored before launch.
        SharedSet.getInstance().init(RuntimeEnvironment.getApplication());
        SharedSet.getInstance().userse(String.valueOf(userSe));
        // Only a positive id gets a server row, with nickname "fan" plus the id; 0 stays a guest.
        if (userSe > 0)
            server.db.users.add(new JSONObject().put("user_se", userSe).put("nick_nm", "fan" + userSe));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a user who taps
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
        click(R.id.btn_tab_menu);
        // The menu's customer-centre button opens on the FAQ.
        click(R.id.btn_main_menu_notice_cs);
        waitFor(() -> !views(FaqFrame.class).isEmpty());
    }

    /** Opens the 1:1 inquiry tab and waits for its categories. */
    private InquiryWriteFrame openWrite() {
        click(R.id.btn_inquiry);
        // The combo stays blank until the categories arrive, so a non-empty text means the form is
        // ready.
        waitFor(() -> !views(InquiryWriteFrame.class).isEmpty() && !combo().getText().toString().equals(""));
        return views(InquiryWriteFrame.class).get(0);
    }

    private TextView combo() {
        return (TextView) views(InquiryWriteFrame.class).get(0).findViewById(R.id.tv_combobox_text);
    }

    /** The first shown TextView under root that reads s. */
    private static TextView find(View root, String s) {
        // Searches depth first in child order and returns the first shown match, or null when none
        // reads s.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(s))
            return (TextView) root;
        // The loop condition skips leaf views, which have no children to search.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = find(((ViewGroup) root).getChildAt(i), s);
            if (v != null)
                return v;
        }
        return null;
    }

    @Test
    public void faqByCategoryAndAnswer() throws Exception {
        openSupport(0);
        FaqFrame faq = views(FaqFrame.class).get(0);
        ListView list = faq.findViewById(R.id.m_list);
        // The "전체" category lists all four FAQ entries.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals(List.of("전체", "회원", "기록", "알림"), texts(faq.findViewById(R.id.frm_category)));

        // The category tab is found by its label. Picking "기록" narrows the list to one question.
        find(faq, "기록").performClick();
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(List.of("기록은 언제 갱신되나요?"), texts(row));
        // Tapping the question expands the row; the answer becomes its second text.
        row.findViewById(R.id.frm_ask).performClick();
        waitFor(() -> texts(row).size() == 2 && texts(row).get(1).equals("경기 중에는 실시간으로, 경기가 끝나면 공식 기록으로 갱신됩니다."));
    }

    @Test
    public void sendInquiryWithPicture() throws Exception {
        openSupport(1);
        InquiryWriteFrame write = openWrite();
        // The first category is shown before any pick.
        assertEquals("회원/계정", combo().getText().toString());
        write.findViewById(R.id.btn_combobox).performClick();
        // Item 1 of the category dialog; the sent row's part_cd is expected to be "Q02".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) write.findViewById(R.id.et_title)).setText("순위표 오류");
        ((EditText) write.findViewById(R.id.et_contents)).setText("승률이 틀려요.");

        // the gallery hands back a picture of the media store
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, "rank.png");
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The inserted row gives a content Uri, as a gallery would return; its DATA column names
        // the file behind it.
        Uri picture = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        Cursor c = activity.getContentResolver().query(picture, null, null, null, null);
        c.moveToNext();
        File file = new File(c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA)));
        file.getParentFile().mkdirs();
        // The file must exist on disk; its five bytes are checked later as file_size 5.
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5});
        write.findViewById(R.id.btn_add_file).performClick();
        // The attach button must start an ACTION_PICK for a result, which is answered here with
        // the picture's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The attach label changes from its default to the picked file's name.
        assertEquals(file.getName(), ((TextView) write.findViewById(R.id.tv_add_file)).getText().toString());

        write.findViewById(R.id.btn_insert).performClick();
        // Success means the confirmation message, the switch to the inquiry list and the new title
        // in that list.
        waitFor(() -> screen().contains("정상적으로 등록되었습니다.") && !views(InquiryListFrame.class).isEmpty()
                && screen().contains("순위표 오류"));
        List<JSONObject> all = server.db.state("qna", null);
        // The newest qna row is the inquiry just sent.
        JSONObject sent = all.get(all.size() - 1);
        assertEquals("Q02", sent.getString("part_cd"));
        assertEquals(file.getName(), sent.getString("file"));
        assertEquals(5, sent.getInt("file_size"));
    }

    @Test
    public void readMyInquiriesAndAnswers() throws Exception {
        openSupport(1);
        // The list tab is reached from the write form that openWrite opened.
        openWrite();
        click(R.id.btn_inquiry_list);
        waitFor(() -> !views(InquiryListFrame.class).isEmpty() && screen().contains("타점 기록이 빠졌어요"));
        ListView list = views(InquiryListFrame.class).get(0).findViewById(R.id.m_list);
        View row = list.getChildAt(0);
        // A row shows the bracketed category, the title, the date three days ago and the answer
        // status.
        assertEquals(List.of("[기록 오류]", "타점 기록이 빠졌어요", LocalDate.now().minusDays(3).toString(), "답변완료"), texts(row));
        row.findViewById(R.id.frm_ask).performClick();
        // Expanding the row adds two texts: the question body, then the answer.
        waitFor(() -> texts(row).size() == 6);
        assertEquals(List.of("3회 적시타의 타점이 없습니다.", "확인 후 기록을 정정했습니다."), texts(row).subList(4, 6));
    }

    @Test
    public void formChecksTitleBodyAndPicture() throws Exception {
        openSupport(1);
        InquiryWriteFrame write = openWrite();
        write.findViewById(R.id.btn_insert).performClick();
        // The title is checked before the body, so an empty form reports the title first.
        assertEquals("제목을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.et_title)).setText("제목");
        write.findViewById(R.id.btn_insert).performClick();
        assertEquals("내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());

        // a pick left without a picture keeps the form as it was
        write.findViewById(R.id.btn_add_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick with no data Intent must leave the default label.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("파일 첨부", ((TextView) write.findViewById(R.id.tv_add_file)).getText().toString());
        waitFor(() -> true);
        // Nothing was submitted, so no success message and no list appear.
        assertFalse(screen().contains("정상적으로 등록되었습니다."));
        assertTrue(views(InquiryListFrame.class).isEmpty());
    }

    @Test
    public void guestIsAskedToLogIn() throws Exception {
        openSupport(0);
        // A guest gets the login prompt instead of the form, and the FAQ tab stays selected.
        click(R.id.btn_inquiry);
        assertTrue(screen().contains("로그인이 필요한 서비스입니다."));
        assertTrue(views(InquiryWriteFrame.class).isEmpty());
        assertTrue(activity.findViewById(R.id.btn_faq).isSelected());
    }

    @Test
    public void refusedInquiryShowsTheServerMessage() throws Exception {
        openSupport(1);
        InquiryWriteFrame write = openWrite();
        server.db.users.clear(); // the member has left meanwhile
        ((EditText) write.findViewById(R.id.et_title)).setText("제목");
        ((EditText) write.findViewById(R.id.et_contents)).setText("내용");
        write.findViewById(R.id.btn_insert).performClick();
        // The refusal message comes from the server's reply and replaces the success path.
        waitFor(() -> screen().contains("로그인 후 문의해 주세요."));
        assertFalse(screen().contains("정상적으로 등록되었습니다."));
        assertTrue(views(InquiryListFrame.class).isEmpty());
    }
}
