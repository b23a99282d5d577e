/*
 * Flattens a TestPaperWebModel and everything it holds (creator, student papers with their users
 * and answer strings, questions and answers) into an Android Parcel, and rebuilds it, so a test
 * paper can be passed around as a Parcelable. writeToParcel and the Parcel constructor mirror each
 * other: each write helper emits fields in a fixed order, and the matching read helper consumes
 * them in exactly that order, because a Parcel carries no field names. Nullable objects get a flag
 * int before them, and lists get their size or -1, so null and empty stay distinct. CREATOR lets
 * Android reach the Parcel constructor when unparcelling.
 */
package com.xf.erich.prep.entities.webModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for TestPaperWebModel. A leading -1 in the parcel
 * marks a null object or list.
 */
public class TestPaperWebModel$$Parcelable implements Parcelable, ParcelWrapper<TestPaperWebModel> {

    /**
     * The wrapped model handed back by getParcel; it is set either directly or by rebuilding it
     * from a parcel.
     */
    private TestPaperWebModel testPaper;

    public TestPaperWebModel getParcel(){
        return testPaper;
    }

    public TestPaperWebModel$$Parcelable(Parcel source){
        // The presence flag written by writeToParcel is read first; any value other than -1 means
        // a full test paper follows, in the order writeTestPaperWebModel wrote it.
        TestPaperWebModel value_testPaper = (source.readInt()==-1)? null: readTestPaperWebModel(source);
        this.testPaper = value_testPaper;
    }

    public TestPaperWebModel$$Parcelable(TestPaperWebModel obj){
        // Keeps the given reference as is, so later changes to obj show up in what gets written.
        this.testPaper=obj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag must come before the body so the Parcel constructor knows whether to read
        // anything more.
        if(testPaper==null) dest.writeInt(-1);
        else{
            dest.writeInt(1);
            writeTestPaperWebModel(testPaper,dest,flags);
        }
    }


    /**
     * Returning 0 tells Android the flattened contents hold no file descriptors that need special
     * handling.
     */
    @Override
    public int describeContents() {
        // No flag is allowed.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator CREATOR = new Creator();

    /**
     * Creator class for parcelable type generation
     */
    private static final class Creator implements Parcelable.Creator<TestPaperWebModel$$Parcelable>{

        @Override
        public TestPaperWebModel$$Parcelable createFromParcel(Parcel source) {
            return new TestPaperWebModel$$Parcelable(source);
        }

        @Override
        public TestPaperWebModel$$Parcelable[] newArray(int size) {
            return new TestPaperWebModel$$Parcelable[size];
        }
    }

    /**
     * @see #writeTestPaperWebModel(TestPaperWebModel, Parcel, int)
     */
    private TestPaperWebModel readTestPaperWebModel(Parcel source){
        // Fields are read in the same order writeTestPaperWebModel writes them: createdAt,
        // studentPapers, creator, questionTotal, name, questions, answers, id, completed,
        // isCompleted. Reordering one side without the other shifts every later value onto the
        // wrong field.
        TestPaperWebModel testPaper = new TestPaperWebModel();
        testPaper.createdAt= (Date)source.readSerializable();
        ArrayList<StudentPaperWebModel> create_studentPapers = null;
        // A count below zero means the list was null, and 0 gives an empty ArrayList, so null and
        // empty come back as different values. Example: two student papers where the second is
        // null are written as 2, 1, paper, -1 and read back as a two-element list ending in null.
        int create_studentPapers_N = source.readInt();
        if(create_studentPapers_N<0)create_studentPapers=null;
        else{
            create_studentPapers=new ArrayList<>();
            for(int i=0;i<create_studentPapers_N;i++) {
                StudentPaperWebModel create_studentPapers_item=
                        (source.readInt()==-1)?null:this.readStudentPaperWebModel(source);
                create_studentPapers.add(create_studentPapers_item);
            }
        }
        testPaper.studentPapers=create_studentPapers;
        UserWebModel value_creator = (source.readInt()==-1)?null:this.readUserWebModel(source);
        testPaper.creator=value_creator;
        int value_questionTotal = source.readInt();
        testPaper.questionTotal=value_questionTotal;
        String value_name = source.readString();
        testPaper.name=value_name;
        ArrayList<QuestionWebModel> create_questions = null;
        int create_questions_N = source.readInt();
        if(create_questions_N<0)create_questions=null;
        else{
            create_questions=new ArrayList<>();
            for(int i=0;i<create_questions_N;i++) {
                QuestionWebModel create_questions_item=(source.readInt()==-1)?
                        null: this.readQuestionWebModel(source);
                create_questions.add(create_questions_item);
            }
        }
        testPaper.questions=create_questions;
        ArrayList<AnswerWebModel> create_answers = null;
        int create_answers_N = source.readInt();
        if(create_answers_N<0)create_answers=null;
        else{
            create_answers=new ArrayList<>();
            for(int i=0;i<create_answers_N;i++) {
                AnswerWebModel create_answers_item = (source.readInt()==-1)?
                        null: this.readAnswerWebModel(source);
                create_answers.add(create_answers_item);
            }
        }
        testPaper.answers=create_answers;
        long value_id = source.readLong();
        testPaper.id=value_id;
        // A present Integer takes two ints, a flag and then the value. Example: completed 5 is
        // written as 1, 5 and read back as 5. A null writes only -1, so the second readInt is
        // skipped and nothing extra is consumed.
        Integer value_completed = (source.readInt()<0)?null:source.readInt();
        testPaper.completed=value_completed;
        // Uses the same flag layout, with the value stored as 1 for true and 0 for false; any
        // stored value other than 1 reads back as false.
        Boolean value_isCompleted = (source.readInt()<0)?null:(source.readInt()==1);
        testPaper.isCompleted=value_isCompleted;
        return testPaper;
    }

    /**
     * @see #writeStudentPaperWebModel(StudentPaperWebModel, Parcel, int)
     */
    private StudentPaperWebModel readStudentPaperWebModel(Parcel source){
        // The student comes first with its flag, then the answer strings, which need no flag per
        // item because readString and writeString carry null themselves.
        StudentPaperWebModel studentPaper = new StudentPaperWebModel();
        UserWebModel value_student = (source.readInt()==-1)?null:this.readUserWebModel(source);
        studentPaper.student=value_student;
        ArrayList<String> create_answers = null;
        int create_answers_N = source.readInt();
        if(create_answers_N<0)create_answers=null;
        else{
            create_answers=new ArrayList<>();
            for(int i=0;i<create_answers_N;i++) {
                String create_answers_item = source.readString();
                create_answers.add(create_answers_item);
            }
        }
        studentPaper.answers=create_answers;
        return studentPaper;
    }

    /**
     * @see #readStudentPaperWebModel(Parcel)
     */
    private UserWebModel readUserWebModel(Parcel source){
        // Users have no inner flags, just avatarId, name, avatar and userName in that order; the
        // caller has already read the presence flag.
        UserWebModel user=new UserWebModel();
        int value_avatarId = source.readInt();
        user.avatarId=value_avatarId;
        String value_name = source.readString();
        user.name=value_name;
        String value_avatar = source.readString();
        user.avatar=value_avatar;
        String value_userName = source.readString();
        user.userName=value_userName;
        return user;
    }

    /**
     * @see #readTestPaperWebModel(Parcel)
     */
    private QuestionWebModel readQuestionWebModel(Parcel source){
        QuestionWebModel question_obj=new QuestionWebModel();
        int value_number = source.readInt();
        question_obj.number=value_number;
        String value_correctOption = source.readString();
        question_obj.correctOption=value_correctOption;
        return question_obj;
    }

    /**
     * @see #readTestPaperWebModel(Parcel)
     */
    private AnswerWebModel readAnswerWebModel(Parcel source) {
        AnswerWebModel answerWebModel = new AnswerWebModel();
        String value_content = source.readString();
        answerWebModel.content=value_content;
        // isCorrect is a primitive, so there is no null flag, only 1 or 0.
        boolean value_isCorrect = source.readInt()==1;
        answerWebModel.isCorrect=value_isCorrect;
        return answerWebModel;
    }

    /**
     * @see #readTestPaperWebModel(Parcel)
     */
    private void writeTestPaperWebModel(TestPaperWebModel testPaper,Parcel dest,int flags){
        // createdAt goes through Java serialization with no separate flag, and it is the first
        // value read back.
        dest.writeSerializable(testPaper.createdAt);
        if(testPaper.studentPapers==null) dest.writeInt(-1);
        else{
            // The size goes before the items so the reader knows how many flag-and-body groups
            // follow; a null element is a lone -1 with no body.
            dest.writeInt(testPaper.studentPapers.size());
            for(StudentPaperWebModel studentPapersI:testPaper.studentPapers) {
                if(studentPapersI==null) dest.writeInt(-1);
                else{
                    dest.writeInt(1);
                    writeStudentPaperWebModel(studentPapersI, dest, flags);
                }
            }
        }
        if(testPaper.creator==null) dest.writeInt(-1);
        else{
            dest.writeInt(1);
            writeUserWebModel(testPaper.creator, dest, flags);
        }
        // Primitive fields such as questionTotal and id are written bare, with no flag.
        dest.writeInt(testPaper.questionTotal);
        dest.writeString(testPaper.name);
        if(testPaper.questions==null) dest.writeInt(-1);
        else{
            dest.writeInt(testPaper.questions.size());
            for(QuestionWebModel questionsI:testPaper.questions) {
                if(questionsI==null) dest.writeInt(-1);
                else{
                    dest.writeInt(1);
                    writeQuestionWebModel(questionsI, dest, flags);
                }
            }
        }
        if(testPaper.answers==null) dest.writeInt(-1);
        else{
            dest.writeInt(testPaper.answers.size());
            for(AnswerWebModel answersI:testPaper.answers) {
                if(answersI==null) dest.writeInt(-1);
                else{
                    dest.writeInt(1);
                    writeAnswerWebModel(answersI, dest, flags);
                }
            }
        }
        dest.writeLong(testPaper.id);
        // The boxed completed and isCompleted each get a flag int, so null can be told apart from
        // 0 or false.
        if(testPaper.completed==null) dest.writeInt(-1);
        else{
            dest.writeInt(1);
            dest.writeInt(testPaper.completed);
        }
        if(testPaper.isCompleted==null) dest.writeInt(-1);
        else{
            dest.writeInt(1);
            dest.writeInt(testPaper.isCompleted?1:0);
        }
    }

    /**
     * @see #writeTestPaperWebModel(TestPaperWebModel,Parcel,int)
     */
    private void writeStudentPaperWebModel(StudentPaperWebModel studentPaper,Parcel dest,int flags){
        if(studentPaper.student==null) dest.writeInt(-1);
        else{
            dest.writeInt(1);
            writeUserWebModel(studentPaper.student, dest, flags);
        }
        if(studentPaper.answers==null) dest.writeInt(-1);
        else{
            // Answer strings follow the size directly, one writeString each, with null elements
            // included as they are.
            dest.writeInt(studentPaper.answers.size());
            for(String answersI:studentPaper.answers)
                dest.writeString(answersI);
        }
    }

    /**
     * @see #writeStudentPaperWebModel(StudentPaperWebModel, Parcel, int)
     */
    private void writeUserWebModel(UserWebModel user_obj,Parcel dest,int flags){
        // No presence flag here; callers check for null and write the flag before calling.
        dest.writeInt(user_obj.avatarId);
        dest.writeString(user_obj.name);
        dest.writeString(user_obj.avatar);
        dest.writeString(user_obj.userName);
    }

    /**
     * @see #writeTestPaperWebModel(TestPaperWebModel,Parcel,int)
     */
    private void writeQuestionWebModel(QuestionWebModel question_obj,Parcel dest,int flags){
        dest.writeInt(question_obj.number);
        dest.writeString(question_obj.correctOption);
    }

    /**
     * @see #writeTestPaperWebModel(TestPaperWebModel, Parcel, int)
     */
    private void writeAnswerWebModel(AnswerWebModel answerWebModel,Parcel parcel,int flags){
        // content comes first, then isCorrect as 1 or 0, the order readAnswerWebModel expects.
        parcel.writeString(answerWebModel.content);
        parcel.writeInt(answerWebModel.isCorrect?1:0);
    }
}
