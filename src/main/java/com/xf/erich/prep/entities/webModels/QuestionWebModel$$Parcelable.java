/*
 * Carries a QuestionWebModel through an Android Parcel. writeToParcel writes a presence flag, then
 * the number and correct option. The Parcel constructor, reached through CREATOR, reads them back
 * in the same order, so the read and write methods must change together.
 */
package com.xf.erich.prep.entities.webModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for QuestionWebModel. A leading -1 in the parcel
 * marks a null object.
 */
public class QuestionWebModel$$Parcelable implements Parcelable, ParcelWrapper<QuestionWebModel> {

    private QuestionWebModel question;

    public QuestionWebModel getParcel(){
        return question;
    }

    public QuestionWebModel$$Parcelable(Parcel source){
        // Only -1 means null; any other flag, such as the 1 that writeToParcel writes, means the
        // two fields follow.
        QuestionWebModel value_question = (source.readInt()==-1)? null: readQuestionWebModel(source);
        this.question = value_question;
    }

    public QuestionWebModel$$Parcelable(QuestionWebModel obj){
        this.question=obj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(question==null) dest.writeInt(-1);
        else{
            dest.writeInt(1);
            writeQuestionWebModel(question,dest,flags);
        }
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild the wrapper from a parcel.
     */
    public static final Creator CREATOR = new Creator();

    /**
     * Creator class for parcelable type generation
     */
    private static final class Creator implements Parcelable.Creator<QuestionWebModel$$Parcelable>{

        @Override
        public QuestionWebModel$$Parcelable createFromParcel(Parcel source) {
            return new QuestionWebModel$$Parcelable(source);
        }

        @Override
        public QuestionWebModel$$Parcelable[] newArray(int size) {
            return new QuestionWebModel$$Parcelable[size];
        }
    }

    /**
     * @see #writeQuestionWebModel(QuestionWebModel, Parcel, int)
     */
    private QuestionWebModel readQuestionWebModel(Parcel source){
        QuestionWebModel question_obj=new QuestionWebModel();
        // Reads the number first and correctOption second, the order writeQuestionWebModel writes
        // them; a swapped order would misread the parcel.
        int value_number = source.readInt();
        question_obj.number=value_number;
        String value_correctOption = source.readString();
        question_obj.correctOption=value_correctOption;
        return question_obj;
    }

    /**
     * @see #readQuestionWebModel(Parcel)
     */
    private void writeQuestionWebModel(QuestionWebModel question_obj,Parcel dest,int flags){
        dest.writeInt(question_obj.number);
        // A null correctOption is allowed, since Parcel.writeString records null and readString
        // returns it.
        dest.writeString(question_obj.correctOption);
    }
}
