/*
 * Drives the lessons screen and the quiz screen the way a user does: creating, opening and
 * deleting a lesson, taking topic, lesson and all-lessons quizzes, the six-wrong-answers limit,
 * the guide popup and the microphone permission. The helpers chain screens in the order a user
 * reaches them (main screen, then lessons or a topic, then the quiz picked up by follow()).
 * answer() reads the quiz's private WORD_ENGLISH to choose a right or wrong reply. It speaks that
 * reply to the recognizer when the speak layout is visible and taps a choice button otherwise.
 */
package com.fenvalin.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LessonQuizTest extends AppTestBase {
    /**
     * The four answer buttons of a choice question, in the order answer() scans them.
     */
    private static final int[] CHOICES = {R.id.activity_checker_btnQuestion1, R.id.activity_checker_btnQuestion2,
            R.id.activity_checker_btnQuestion3, R.id.activity_checker_btnQuestion4};

    @Before
    public void quizSetup() {
        // Granted before each test so that a spoken question's mic reaches the recognizer; the
        // last test revokes it to check the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static LearningActivity lessons(MainActivity main) {
        // The learning icon on the main screen leads to the lessons list.
        main.findViewById(R.id.imgLearning).performClick();
        return follow(main, LearningActivity.class);
    }

    /** The lessons screen's new-lesson item, and Create in its popup. */
    private static Dialog createLesson(LearningActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.learning_new);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.popup_learning_creat_imgCreat).performClick();
        // Runs 20 ms of main-looper work after Create, before the caller reads the lessons list.
        idle(20);
        return popup;
    }

    /** Presses Next on the quiz's welcome; the timer then moves only as asked. */
    private static CheckerActivity pressNext(CheckerActivity quiz) {
        // The pause stays in force until a test lifts it, as aLessonQuizKeepsItsScore does before
        // it reopens the lessons screen.
        ShadowChoreographer.setPaused(true);
        quiz.findViewById(R.id.activity_checker_imgNext).performClick();
        idle(0);
        return quiz;
    }

    /** Starts the quiz that the screen opened last and presses Next. */
    private static CheckerActivity startQuiz(android.app.Activity from) {
        return pressNext(follow(from, CheckerActivity.class));
    }

    /** Presses the topic's Kiểm tra and starts its quiz. */
    private static CheckerActivity quizOf(CategoryActivity topic) {
        topic.findViewById(R.id.activity_category_imgKiemtra).performClick();
        return startQuiz(topic);
    }

    /** What the question's sound says, as the user hears it. */
    private static String heard(CheckerActivity quiz) throws Exception {
        // The phrase is held only in a private field, so it is read by reflection; a right answer
        // must say it or pick the button showing it.
        return (String) field(quiz, "WORD_ENGLISH");
    }

    private static boolean spoken(CheckerActivity quiz) {
        // A visible speak layout marks a spoken question; otherwise the question offers four
        // buttons.
        return quiz.findViewById(R.id.layout_speak).getVisibility() == View.VISIBLE;
    }

    /** Answers the current question, right or wrong, and returns the result popup. */
    private static Dialog answer(CheckerActivity quiz, boolean right) throws Exception {
        if (spoken(quiz)) {
            quiz.findViewById(R.id.activity_checker_imgMic).performClick();
            recognize(right ? heard(quiz) : "something else entirely");
        } else {
            for (int id : CHOICES) {
                Button choice = quiz.findViewById(id);
                // Comparing the match with right picks the first matching button when right is
                // true and the first non-matching one when it is false; for example, with the
                // phrase on button 2 and right false, button 1 is clicked.
                if (choice.getText().toString().equals(heard(quiz)) == right) {
                    choice.performClick();
                    break;
                }
            }
        }
        // Both kinds of answer report through a popup, which is the newest dialog.
        return ShadowDialog.getLatestDialog();
    }

    private int vibratedFor() {
        // The total time the shadow vibrator recorded, in milliseconds; it is 0 when nothing
        // vibrated.
        return (int) shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
    }

    private static void answerAllRight(CheckerActivity quiz) throws Exception {
        // A quiz has ten questions, and each one's counter text is checked before it is answered;
        // Continue moves on to the next question.
        for (int i = 1; i <= 10; i++) {
            assertEquals("Câu: " + i + "/10", text(quiz.getWindow().getDecorView(), R.id.activity_checker_txtCount));
            answer(quiz, true).findViewById(R.id.popup_checker_result_imgTieptuc).performClick();
            idle(10);
        }
        // The 600 ms after the last Continue give the quiz time to close itself.
        idle(600);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aNewLessonIsListedOpenedAndDeletedAfterYes() {
        LearningActivity screen = lessons(start());
        Dialog popup = createLesson(screen);
        // The lesson name is built from a fixed prefix and today's date in day/month/year form.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertTrue(text(popup.getWindow().getDecorView(), R.id.popup_learning_creat_txtTenBai).startsWith("Ngày 01 - " + today));
        ListView list = screen.findViewById(R.id.listViewLearning);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        // A lesson that has not been tested yet shows this message in its score field.
        assertEquals("Bạn chưa làm bài kiểm tra!", text(row, R.id.learning_infor_txtDiem));

        row.performClick();
        CategoryActivity lesson = follow(screen, CategoryActivity.class);
        // A lesson opens as a category screen listing ten phrases.
        assertEquals(10, ((ListView) lesson.findViewById(R.id.listViewCategory)).getCount());

        row.findViewById(R.id.learning_infor_imgDel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button keeps the lesson, so the count stays 1; the positive button below
        // deletes it.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(20);
        assertEquals(1, ((ListView) screen.findViewById(R.id.listViewLearning)).getCount());
        row.findViewById(R.id.learning_infor_imgDel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertEquals(0, ((ListView) screen.findViewById(R.id.listViewLearning)).getCount());
        // the phone is not set to vibrate, so no tap vibrated
        assertEquals(0, vibratedFor());
    }

    @Test
    public void aTopicQuizJudgesBothKindsOfQuestionAndClosesAfterTen() throws Exception {
        MainActivity main = start();
        SQLiteDatabase db = database();
        boolean spokeOne = false, choseOne = false;
        // The kind of each question is not fixed, so up to four topic quizzes run until both a
        // spoken and a choice question have been seen; the final assert fails if four rounds show
        // only one kind.
        for (int round = 0; round < 4 && !(spokeOne && choseOne); round++) {
            // Tile 2 is the greeting topic, so every phrase it asks must be exactly one CHAOHOI
            // row in tblData.
            CategoryActivity topic = openTopic(main, 2);
            CheckerActivity quiz = quizOf(topic);
            assertEquals("Kiểm tra giao tiếp", quiz.getTitle().toString());
            // The welcome layout is gone once Next has been pressed.
            assertEquals(View.GONE, quiz.findViewById(R.id.layout_welcome).getVisibility());
            for (int i = 1; i <= 10; i++) {
                assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "tblData",
                        "phanloai = 'CHAOHOI' AND english = ?", new String[] {heard(quiz)}));
                boolean spoken = spoken(quiz);
                // Each kind is answered wrong once, before it is first counted as seen, so that
                // its failure popup is checked; Retry follows, and then the question is answered
                // right.
                if (!(spoken ? spokeOne : choseOne)) {
                    Dialog wrong = answer(quiz, false);
                    String said = text(wrong.getWindow().getDecorView(), R.id.popup_checker_result_txtResult);
                    // Each kind of question has its own failure prefix, and the assertion message
                    // shows the actual text.
                    assertTrue(said, said.startsWith(spoken ? "Không phải: " : "Sai! Câu trả lời đúng số: "));
                    assertEquals(R.drawable.ans_incorrect, drawn(wrong.getWindow().getDecorView(), R.id.popup_checker_result_imgResult));
                    wrong.findViewById(R.id.popup_checker_result_imgRetry).performClick();
                }
                Dialog right = answer(quiz, true);
                assertEquals(spoken ? "Rất chính xác!" : "Chúc mừng bạn!",
                        text(right.getWindow().getDecorView(), R.id.popup_checker_result_txtResult));
                assertEquals(R.drawable.ans_correct, drawn(right.getWindow().getDecorView(), R.id.popup_checker_result_imgResult));
                // The flags are set only after a right answer, so the wrong-answer branch runs at
                // most once for each kind.
                spokeOne |= spoken;
                choseOne |= !spoken;
                right.findViewById(R.id.popup_checker_result_imgTieptuc).performClick();
                idle(10);
            }
            idle(600);
            assertTrue(quiz.isFinishing());
        }
        // Closes the test's own connection; the app keeps its own.
        db.close();
        assertTrue(spokeOne && choseOne);
    }

    @Test
    public void aLessonQuizKeepsItsScore() throws Exception {
        MainActivity main = start();
        LearningActivity screen = lessons(main);
        createLesson(screen);
        ((ListView) screen.findViewById(R.id.listViewLearning)).getChildAt(0).performClick();
        CategoryActivity lesson = follow(screen, CategoryActivity.class);
        CheckerActivity quiz = quizOf(lesson);
        // The title tells a lesson quiz apart from a topic quiz.
        assertEquals("Kiểm tra bài tập", quiz.getTitle().toString());
        answerAllRight(quiz);

        // Lifts the pause left by pressNext so that the reopened lessons screen runs normally.
        ShadowChoreographer.setPaused(false);
        LearningActivity again = lessons(main);
        idle(20);
        View row = ((ListView) again.findViewById(R.id.listViewLearning)).getChildAt(0);
        // After ten right answers the row shows a score in place of the not-yet-tested message.
        assertTrue(text(row, R.id.learning_infor_txtDiem).startsWith("Số điểm kiểm tra: "));
    }

    @Test
    public void practiceOverAllLessonsAsksTheLessonsPhrases() throws Exception {
        // Vibrate ringer mode is what makes the practice tap vibrate for 10 ms; the first test, in
        // the default mode, records 0.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        LearningActivity screen = lessons(start());
        createLesson(screen);
        // a later lesson made when no phrase was free to pick holds no codes
        SQLiteDatabase db = database();
        // opt1 is set on every row only while the second lesson is created and is cleared again
        // before practice starts.
        db.execSQL("UPDATE tblData SET opt1 = 'x'");
        createLesson(screen);
        db.execSQL("UPDATE tblData SET opt1 = ''");
        screen.findViewById(R.id.activity_learning_imgOnluyen).performClick();
        assertEquals(10, vibratedFor());
        CheckerActivity quiz = startQuiz(screen);
        assertEquals("Kiểm tra các bài đã học", quiz.getTitle().toString());

        // Reads a lesson's stored list of phrase codes, in which each code is quoted.
        Cursor lesson = db.rawQuery("SELECT danhsachcau FROM tblLearning", null);
        lesson.moveToFirst();
        String phrases = lesson.getString(0);
        lesson.close();
        Cursor asked = db.rawQuery("SELECT macau FROM tblData WHERE english = ?", new String[] {heard(quiz)});
        asked.moveToFirst();
        // The code is matched together with its quotes, so that one code cannot match inside
        // another.
        assertTrue(phrases.contains("'" + asked.getString(0) + "'"));
        asked.close();
        db.close();
        answerAllRight(quiz);
    }

    @Test
    public void sixWrongAnswersEndTheQuizAndTheGuideOpens() throws Exception {
        // Next is not pressed yet, so the guide is opened from the quiz's welcome.
        CategoryActivity topic = openTopic(start(), 0);
        topic.findViewById(R.id.activity_category_imgKiemtra).performClick();
        CheckerActivity quiz = follow(topic, CheckerActivity.class);
        quiz.findViewById(R.id.activity_checker_imgGuide).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.popup_checker_guide_imgBack).performClick();
        assertFalse(guide.isShowing());

        pressNext(quiz);
        // Five wrong answers followed by Retry keep the quiz open; the sixth closes it within 600
        // ms.
        for (int i = 1; i <= 6; i++) {
            answer(quiz, false).findViewById(R.id.popup_checker_result_imgRetry).performClick();
            idle(600);
            assertEquals(i == 6, quiz.isFinishing());
        }

        // the sixth wrong answer moves on with Continue; the next Retry still ends the quiz
        quiz = quizOf(topic);
        for (int i = 1; i <= 7; i++) {
            // Only the sixth answer uses Continue; isFinishing is expected to be true only after
            // the seventh.
            answer(quiz, false).findViewById(i == 6 ? R.id.popup_checker_result_imgTieptuc : R.id.popup_checker_result_imgRetry).performClick();
            idle(600);
            assertEquals(i == 7, quiz.isFinishing());
        }
    }

    @Test
    public void theQuizMicAsksForTheMicrophoneOnAFreshInstall() {
        // Revokes the grant from quizSetup, as on a fresh install.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        CategoryActivity topic = openTopic(start(), 0);
        CheckerActivity quiz = quizOf(topic);
        quiz.findViewById(R.id.activity_checker_imgMic).performClick();
        // Tapping the mic leaves a permission request whose first entry is RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(quiz).getLastRequestedPermission().requestedPermissions[0]);
    }
}
