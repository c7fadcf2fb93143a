/*
 * Records one OCR substitution: the recognised text and the corrected text, each with a score that
 * may be null.
 */
package passport.data;

public final class OCRSubstitution {

    private String correct;
    /**
     * Scores are boxed Floats with no range enforced, and null means the score was not set.
     */
    private Float correctScore;
    private String recognized;
    private Float recognizedScore;

    public OCRSubstitution() {
        super();
    }

    public final void setCorrect(final String correct) {
        this.correct = correct;
    }

    public final void setCorrectScore(final Float correctScore) {
        this.correctScore = correctScore;
    }

    public final void setRecognized(final String recognized) {
        this.recognized = recognized;
    }

    public final void setRecognizedScore(final Float recognizedScore) {
        this.recognizedScore = recognizedScore;
    }
}
