/*
 * Reads an EDI file through EdiTranslator, picks the input standard from the optional second
 * argument, and prints the translator's output text.
 */
import TalmeLix.EdiTranslator;

/**
 * Prints the XML of an EDI file: TranslateEdi <file> [X12|EDIFACT|TRADACOMS]
 */
public class TranslateEdi {
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: TranslateEdi <file> [X12|EDIFACT|TRADACOMS]");
            System.exit(2);
        }
        EdiTranslator translator = new EdiTranslator(null, null);
        // The standard is matched case-insensitively through toUpperCase, and EDIFACT is used when
        // it is not given.
        String standard = args.length > 1 ? args[1].toUpperCase() : "EDIFACT";
        // X12 gives format code 2, TRADACOMS gives 4, and any other text, including EDIFACT, gives
        // 3.
        translator.setInputFormat(standard.equals("X12") ? 2 : standard.equals("TRADACOMS") ? 4 : 3);
        translator.setInputFile(args[0]);
        translator.translate();
        System.out.print(translator.getOutputText());
    }
}
