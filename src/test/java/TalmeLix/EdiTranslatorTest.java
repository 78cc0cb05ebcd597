/*
 * Runs EdiTranslator end to end over small X12, EDIFACT and TRADACOMS interchanges and checks its
 * XML output, listener events and validation errors. Each test builds a translator through the
 * translator helper, which wires the shared Recorder in as the listener and applies property
 * strings through config. The translate helper then writes the input text to a temporary file,
 * translates it and returns the output text. Recorder keeps callbacks as strings in events and
 * validation errors as pipe-joined records in errors, so tests compare exact ordered lists. Tests
 * make faulty inputs by string replacement on the constants, and some register hand-built schemas
 * in the schema store to get loops, rule checks and sample documents.
 */
package TalmeLix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EdiTranslatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ISA is fixed width: ISA02 and ISA04 are ten spaces and ISA06 and ISA08 are padded to fifteen
     * characters. The padding survives into the XML, and fatalErrorsStopTheTranslation shortens
     * these fields to force failures. The '>' before the final '~' is the third delimiter in
     * ParsedDelimiters and the value of ISA16.
     */
    static final String ISA = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *230101*1253*U*00401*000000001*0*T*>~\n";
    static final String GS = "GS*PO*SENDER*RECEIVER*20230101*1253*1*X*004010~\n";
    static final String BODY = "ST*850*0001~\nBEG*00*SA*PO123**20230101~\nN1*ST*ACME~\n";
    /**
     * The trailers are consistent, so the unaltered interchange validates cleanly. SE*4 counts ST,
     * BEG, N1 and SE, and SE02 0001 matches ST02. GE*1 counts one transaction and GE02 1 matches
     * GS06. IEA*1 counts one group and IEA02 matches ISA13.
     */
    static final String X12 = ISA + GS + BODY + "SE*4*0001~\nGE*1*1~\nIEA*1*000000001~\n";
    /**
     * EDIFACT uses the default separators here: ' ends a segment, + separates elements, :
     * separates components and ? releases the next character, so "PO?+123" becomes BGM02 "PO+123".
     * UNT+4 counts UNH, BGM, DTM and UNT. There is no UNG, so the XML has no FunctionalGroup
     * unless AlwaysOutputFunctionalGroup is set.
     */
    static final String EDIFACT = "UNB+UNOA:1+SENDER+RECEIVER+230101:1253+REF1'\nUNH+1+ORDERS:D:96A:UN'\n"
            + "BGM+220+PO?+123+9'\nDTM+137:20230101:102'\nUNT+4+1'\nUNZ+1+REF1'\n";

    /** Records every event; a GetFieldValue query runs inside onSegment. */
    class Recorder implements TranslatorListener {
        /**
         * Listener events in arrival order; validation errors go to errors instead, so event lists
         * stay comparable when validation fails.
         */
        final List<String> events = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        EdiTranslator translator;
        /**
         * When non-null, onSegment appends translator.config(query) evaluated during the callback,
         * which reads a value of the segment currently being processed; translator must be
         * assigned first, which the translator helper does.
         */
        String query;

        public void onWarning(int code, String text) { events.add("warning " + code); }
        public void onResolveSchema(String code, String version) { events.add("schema " + code + " " + version); }
        public void onValidationError(int code, String message, int position, String tag, String ack, String segmentCode,
                String elementCode, int elementPosition) {
            // Fields are joined in callback order: code, message, position, tag, ack, segment
            // code, element code, element position, which is the layout the expected error strings
            // follow.
            errors.add(code + "|" + message + "|" + position + "|" + tag + "|" + ack + "|" + segmentCode + "|" + elementCode + "|" + elementPosition);
        }
        /**
         * Interchange text is trimmed so it equals ISA.trim(). Segment text in onSegment is kept
         * raw, and the expected events show it starting with the newline that followed the
         * previous terminator.
         */
        public void onStartInterchange(String tag, String number, String text) { events.add("startIX " + tag + " " + number + " " + text.trim()); }
        public void onStartFunctionalGroup(String tag, String number, String text) { events.add("startFG " + tag + " " + number); }
        public void onStartTransaction(String tag, String number, String code, String text) { events.add("startTX " + tag + " " + number + " " + code); }
        public void onStartLoop(String name) { events.add("startLoop " + name); }
        public void onEndLoop() { events.add("endLoop"); }
        public void onEndTransaction(String tag, String number, int count, String text) { events.add("endTX " + tag + " " + number + " " + count); }
        public void onEndFunctionalGroup(String tag, String number, int count, String text) { events.add("endFG " + tag + " " + number + " " + count); }
        public void onEndInterchange(String tag, String number, String text) { events.add("endIX " + tag + " " + number); }
        public void onSegment(String tag, String name, String loop, String text) {
            events.add("segment " + tag + " " + text + (query == null ? "" : " " + translator.config(query)));
        }
    }

    /**
     * JUnit 4 creates a new test instance per test method, so each test starts with an empty
     * Recorder.
     */
    private Recorder recorder = new Recorder();

    /**
     * An inputFormat of 0 or less skips setInputFormat and leaves the translator's default. Each
     * property is a "Name=value" string passed to config in the given order, so a later property
     * can override an earlier one.
     */
    private EdiTranslator translator(int inputFormat, String... properties) {
        EdiTranslator t = new EdiTranslator(recorder, null);
        recorder.translator = t;
        if (inputFormat > 0) {
            t.setInputFormat(inputFormat);
        }
        for (String p : properties) {
            t.config(p);
        }
        return t;
    }

    /**
     * Every call writes to a new temporary file, so one translator can translate several inputs in
     * a row. getOutputText comes back empty when a sink is attached, as outputGoesToAnAttachedSink
     * shows.
     */
    private String translate(EdiTranslator t, String text) throws Exception {
        Path file = tmp.newFile().toPath();
        Files.writeString(file, text);
        t.setInputFile(file.toString());
        t.translate();
        return t.getOutputText();
    }

    /**
     * Returns the EdiException code; a translation that succeeds fails the test, and the final
     * return only satisfies the compiler.
     */
    private int failure(EdiTranslator t, String text) throws Exception {
        try {
            translate(t, text);
        } catch (EdiException e) {
            return e.getCode();
        }
        fail("no error");
        return 0;
    }

    @Test
    public void x12InterchangeToXml() throws Exception {
        // Written with \n and compared after conversion to \r\n. The Namespace property becomes
        // xmlns, the empty BEG04 is a self-closing element, and the transaction element name
        // TX-004010-850 joins the GS08 version with the ST01 code.
        String expected = "<?xml version=\"1.0\" encoding=\"ASCII\"?>\n"
                + "<Interchange Delimiters=\"~*&gt;\" xmlns=\"urn:x12\">\n"
                + "  <Meta>\n"
                + "    <ISA01>00</ISA01>\n    <ISA02>          </ISA02>\n    <ISA03>00</ISA03>\n    <ISA04>          </ISA04>\n"
                + "    <ISA05>ZZ</ISA05>\n    <ISA06>SENDER         </ISA06>\n    <ISA07>ZZ</ISA07>\n    <ISA08>RECEIVER       </ISA08>\n"
                + "    <ISA09>230101</ISA09>\n    <ISA10>1253</ISA10>\n    <ISA11>U</ISA11>\n    <ISA12>00401</ISA12>\n"
                + "    <ISA13>000000001</ISA13>\n    <ISA14>0</ISA14>\n    <ISA15>T</ISA15>\n    <ISA16>&gt;</ISA16>\n"
                + "  </Meta>\n"
                + "  <FunctionalGroup>\n"
                + "    <Meta>\n"
                + "      <GS01>PO</GS01>\n      <GS02>SENDER</GS02>\n      <GS03>RECEIVER</GS03>\n      <GS04>20230101</GS04>\n"
                + "      <GS05>1253</GS05>\n      <GS06>1</GS06>\n      <GS07>X</GS07>\n      <GS08>004010</GS08>\n"
                + "    </Meta>\n"
                + "    <TransactionSet>\n"
                + "      <TX-004010-850 type=\"TransactionSet\">\n"
                + "        <Meta>\n          <ST01>850</ST01>\n          <ST02>0001</ST02>\n        </Meta>\n"
                + "        <BEG type=\"Segment\">\n          <BEG01>00</BEG01>\n          <BEG02>SA</BEG02>\n"
                + "          <BEG03>PO123</BEG03>\n          <BEG04/>\n          <BEG05>20230101</BEG05>\n        </BEG>\n"
                + "        <N1 type=\"Segment\">\n          <N101>ST</N101>\n          <N102>ACME</N102>\n        </N1>\n"
                + "        <SE type=\"Segment\">\n          <SE01>4</SE01>\n          <SE02>0001</SE02>\n        </SE>\n"
                + "      </TX-004010-850>\n"
                + "    </TransactionSet>\n"
                + "    <GE type=\"Segment\">\n      <GE01>1</GE01>\n      <GE02>1</GE02>\n    </GE>\n"
                + "  </FunctionalGroup>\n"
                + "  <IEA type=\"Segment\">\n    <IEA01>1</IEA01>\n    <IEA02>000000001</IEA02>\n  </IEA>\n"
                + "</Interchange>\n";
        EdiTranslator t = translator(2, "Namespace=urn:x12");
        assertEquals(expected.replace("\n", "\r\n"), translate(t, X12));
        // Segment, element and sub-element delimiters as parsed from ISA, followed by four NUL
        // characters.
        assertEquals("~*>\0\0\0\0", t.config("ParsedDelimiters"));
        assertEquals("004010", t.config("EDIStandardVersion"));
        assertTrue(recorder.errors.isEmpty());
    }

    @Test
    public void eventsArriveInOrderWithTheirSegmentText() throws Exception {
        // Per the expected events, GetFieldValue[1] returns the second element of the current
        // segment: SA for BEG and ACME for N1. Only BEG and N1 reach onSegment; ISA, GS, ST, SE,
        // GE and IEA arrive as start and end events. The schema lookup comes between startFG and
        // startTX, with ST01 850 and GS08 004010.
        recorder.query = "GetFieldValue[1]";
        translate(translator(2), X12);
        assertEquals(List.of(
                "startIX ISA 000000001 " + ISA.trim(),
                "startFG GS 1",
                "schema 850 004010",
                "startTX ST 0001 850",
                "segment BEG \nBEG*00*SA*PO123**20230101~ SA",
                "segment N1 \nN1*ST*ACME~ ACME",
                "endTX SE 0001 4",
                "endFG GE 1 1",
                "endIX IEA 000000001"), recorder.events);
    }

    @Test
    public void edifactWithOrWithoutServiceStringAdvice() throws Exception {
        // translator(0) leaves the input format unset, and this EDIFACT input is still read.
        String plain = translate(translator(0), EDIFACT);
        assertTrue(plain.contains("<Interchange Delimiters=\"'+:?\""));
        assertTrue(plain.contains("    <UNB01 type=\"Composite\">\r\n      <UNB01-01>UNOA</UNB01-01>"));
        assertTrue(plain.contains("    <TX-D96A-ORDERS type=\"TransactionSet\">"));
        assertTrue(plain.contains("<BGM02>PO+123</BGM02>"));
        assertFalse(plain.contains("FunctionalGroup"));
        assertTrue(recorder.events.containsAll(List.of("schema ORDERS D96A", "startTX UNH 1 ORDERS", "endIX UNZ REF1")));

        // The UNA header declares ^ as component separator, | as element separator, . as decimal
        // mark, ? as release character, a space, and ! as terminator. The body is rewritten with
        // those characters. The last replace turns "?|" back into "?+" so the released character
        // is again a literal plus.
        String una = translate(translator(3), "UNA^|.? !\n" + EDIFACT.replace('\'', '!').replace('+', '|').replace(':', '^').replace("?|", "?+"));
        assertTrue(una.contains("<Interchange Delimiters=\"!|^?\""));
        assertTrue(una.contains("<BGM02>PO+123</BGM02>"));
        // Everything from the first Meta onward matches, so the two readings differ only in the
        // Delimiters attribute.
        assertEquals(plain.substring(plain.indexOf("<Meta>")), una.substring(una.indexOf("<Meta>")));
    }

    @Test
    public void tradacomsToXmlKeepsAReleasedTerminator() throws Exception {
        // TRADACOMS segments put '=' after the tag. "SEND?'ER" releases the apostrophe so it stays
        // data, and the transaction element TX-9-ORDHDR is built from the MHD02 components.
        String xml = translate(translator(4), "STX=ANA:1+5000000000000:SEND?'ER+5010000000000:RECEIVER+230101:125300+REF1'\n"
                + "MHD=1+ORDHDR:9'\nTYP=0430+NEW-ORDERS'\nMTR=3'\nEND=1'\n");
        assertTrue(xml.contains("<STX02-02>SEND'ER</STX02-02>"));
        assertTrue(xml.contains("<TX-9-ORDHDR type=\"TransactionSet\">"));
        assertTrue(xml.contains("<MTR type=\"Segment\">") && xml.contains("<END type=\"Segment\">"));
        assertTrue(recorder.errors.isEmpty());
    }

    @Test
    public void envelopeCountsAndControlNumbersAreReported() throws Exception {
        // Every trailer count and control number is wrong. Each envelope gives a count error
        // followed by a control-number error, in trailer order. The position field is the segment
        // ordinal: ISA 1, GS 2, ST 3, BEG 4, N1 5, SE 6, GE 7, IEA 8.
        translate(translator(2), ISA + GS + BODY + "SE*5*0002~\nGE*2*9~\nIEA*2*000000009~\n");
        assertEquals(List.of(
                "1|SE01 has an invalid total count number. Actual count was 4|6|SE|000|8|7|0",
                "6|SE02 has an invalid control number. Expected value was: 0001|6|SE|000|8|7|0",
                "2|GE01 has an invalid total count number. Actual count was 1|7|GE|000|8|7|0",
                "5|GE02 has an invalid control number. Expected value was: 1|7|GE|000|8|7|0",
                "3|IEA01 has an invalid total count number. Actual count was 1|8|IEA|000|8|7|0",
                "4|IEA02 has an invalid control number. Expected value was: 000000001|8|IEA|001|8|7|0"), recorder.errors);

        recorder.errors.clear();
        // The second transaction's UNT+2 correctly counts its UNH and UNT, so only UNZ01 is
        // reported: 5 claimed against 2 transactions. Its position is 8, counting UNB, UNH, BGM,
        // DTM, UNT, UNH, UNT, UNZ.
        translate(translator(3), EDIFACT.replace("UNT+4+1'\n", "UNT+4+1'\nUNH+2+ORDERS:D:96A:UN'\nUNT+2+2'\n").replace("UNZ+1", "UNZ+5"));
        assertEquals(List.of("3|UNZ01 has an invalid total count number. Actual count was 2|8|UNZ|000|8|7|0"), recorder.errors);
    }

    @Test
    public void envelopeElementsAreValidated() throws Exception {
        // The changes are: ISA10 becomes time 2561, GS02 is shortened to one character, GS04 gets
        // month 13, GE gains a trailing '*', and IEA loses its control number. With
        // AllowTrailingSeparator=false and FieldDatatypeValidationEnabled=true, each change is
        // reported. ISA10 is reported twice, with different ack and element values, and the
        // trailing separator gives two GE errors.
        translate(translator(2, "AllowTrailingSeparator=false", "FieldDatatypeValidationEnabled=true"),
                ISA.replace("1253", "2561") + GS.replace("PO*SENDER", "PO*S").replace("20230101", "20231301") + BODY
                        + "SE*4*0001~\nGE*1*1*~\nIEA*1~\n");
        assertEquals(List.of(
                "12|ISA10 contains invalid time.|1|ISA|015|8|9|17",
                "12|Value for field ISA10 is an invalid time.|1|ISA|000|8|9|10",
                "11|Value for field GS02 has length (1) outside of range [2,15].|2|GS|000|8|4|2",
                "12|Value for field GS04 is an invalid date.|2|GS|000|8|8|4",
                "14|Segment has trailing delimiter.|7|GE|000|8|6|3",
                "14|Element GE03 is not defined in the schema, but is present.|7|GE|000|8|13|3",
                "10|IX End Control Number is missing.|8|IEA|000|8|1|2",
                "4|IEA has an invalid control number. Expected value was: 000000001|8|IEA|001|8|7|0"), recorder.errors);
    }

    @Test
    public void fatalErrorsStopTheTranslation() throws Exception {
        // The five inputs are: the final terminator stripped, the trailers missing, the first ISA
        // character replaced, ISA11 and ISA13 given other widths, and short ISA06/ISA08 with a
        // repeated GS. Each is expected to raise the EdiException code shown.
        assertEquals(1014, failure(translator(2), X12.trim().replaceAll("~$", "")));
        assertEquals(1015, failure(translator(2), ISA + GS + BODY));
        assertEquals(1003, failure(translator(2), "X" + ISA.substring(1) + GS));
        assertEquals(1099, failure(translator(2), ISA.replace("*U*", "*UU*").replace("*000000001*", "*00000001*") + GS));
        assertEquals(1102, failure(translator(2), ISA.replace("SENDER         ", "SENDER").replace("RECEIVER       ", "RECEIVER") + GS + GS));
        // The first validation error the shared Recorder received across these failing
        // translations.
        assertEquals("10|Invalid segment: Missing elements in ISA or ISA too short.|1|ISA|022|8|1|2", recorder.errors.get(0));
        EdiTranslator xmlIn = translator(0);
        // Calling setInputFormat(0) explicitly is not the same as translator(0), which skips the
        // call; with it the X12 input fails with 1105.
        xmlIn.setInputFormat(0);
        assertEquals(1105, failure(xmlIn, X12));

        List<Integer> codes = new ArrayList<>();
        // A one-element array lets the anonymous listener reach the translator that is constructed
        // with it.
        EdiTranslator[] busy = new EdiTranslator[1];
        busy[0] = new EdiTranslator(new Recorder() {
            @Override
            public void onSegment(String tag, String name, String loop, String text) {
                try {
                    // Calling translate again from inside a callback throws 1100. The outer
                    // translation keeps going, so the two body segments, BEG and N1, each add one
                    // code.
                    busy[0].translate();
                } catch (EdiException e) {
                    codes.add(e.getCode());
                }
            }
        }, null);
        busy[0].setInputFormat(2);
        translate(busy[0], X12);
        assertEquals(List.of(1100, 1100), codes);
    }

    @Test
    public void propertiesShapeTheOutput() throws Exception {
        // IncludeFooters=false drops UNT and UNZ from the XML. AlwaysOutputFunctionalGroup=true
        // adds a FunctionalGroup wrapper and fires group events with tags UNG and UNE, an empty
        // number and a count of 0. OutputDelimitersAttrInXML=false removes the Delimiters
        // attribute.
        EdiTranslator t = translator(0, "IncludeFooters=false", "AlwaysOutputFunctionalGroup=true",
                "Namespace=urn:test", "OutputDelimitersAttrInXML=false");
        assertEquals("+", t.config("ElementDelimiter"));
        String xml = translate(t, EDIFACT);
        assertTrue(xml.contains("<Interchange xmlns=\"urn:test\">"));
        assertFalse(xml.contains("UNT") || xml.contains("UNZ"));
        assertTrue(xml.contains("  <FunctionalGroup>\r\n    <TransactionSet>"));
        assertTrue(recorder.events.containsAll(List.of("startFG UNG ", "endFG UNE  0")));

        t.setInputFormat(2);
        // Reading ElementDelimiter gives the default for the current input format: + before
        // setInputFormat(2) and * after it.
        assertEquals("*", t.config("ElementDelimiter"));
        try {
            // A two-character segment delimiter is rejected at once by config with code 1000.
            t.config("SegmentDelimiter=ab");
            fail();
        } catch (EdiException e) {
            assertEquals(1000, e.getCode());
        }
    }

    @Test
    public void customDelimitersReadTheInput() throws Exception {
        // Explicit delimiters take the place of the EDIFACT defaults. The input is rewritten with
        // them, keeping "?+" so that BGM02 still holds a released plus.
        EdiTranslator t = translator(0, "ElementDelimiter=|", "SegmentDelimiter=!");
        assertEquals("|", t.config("ElementDelimiter"));
        String xml = translate(t, EDIFACT.replace('\'', '!').replace('+', '|').replace("?|", "?+"));
        assertTrue(xml.contains("<BGM02>PO+123</BGM02>"));
    }

    @Test
    public void outputGoesToAnAttachedSink() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EdiTranslator t = translator(2);
        // The sink receives each byte array in full. Once attached, output goes only to the sink,
        // and getOutputText returns an empty string.
        t.attachSink(b -> out.write(b, 0, b.length));
        assertEquals("", translate(t, X12));
        assertTrue(out.toString("ASCII").startsWith("<?xml version=\"1.0\" encoding=\"ASCII\"?>\r\n<Interchange"));

        out.reset();
        // Encoding is applied to the input and OutputEncoding to the XML declaration and output
        // bytes, so the u-umlaut in the name is written as ISO-8859-1.
        t.config("Encoding=UTF-8");
        t.config("OutputEncoding=ISO-8859-1");
        translate(t, X12.replace("ACME", "M\u00fcller"));
        assertTrue(out.toString("ISO-8859-1").startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
        assertTrue(out.toString("ISO-8859-1").contains("<N102>M\u00fcller</N102>"));
    }

    @Test
    public void schemaGivesLoopsAndASampleDocument() throws Exception {
        EdiTranslator t = translator(2, "CrossFieldValidationEnabled=true");
        try {
            // With no schema registered, GenerateXMLEDI fails with 1005.
            t.config("GenerateXMLEDI");
            fail();
        } catch (EdiException e) {
            assertEquals(1005, e.getCode());
        }
        TransactionSchema schema = new TransactionSchema("X12", "00401", "850");
        schema.addChild(segment("ST", "ST01", "ST02"));
        SegmentDefinition beg = segment("BEG", "BEG01", "BEG02", "BEG03", "BEG04", "BEG05");
        // Pairs BEG04 with BEG05. In this input BEG04 is empty and BEG05 holds 20230101, so with
        // CrossFieldValidationEnabled=true the rule reports BEG04 missing at segment position 4.
        RuleValidator paired = new RuleValidator();
        paired.addElement("BEG04");
        paired.addElement("BEG05");
        beg.addRule(paired);
        schema.addChild(beg);
        LoopDef loop = new LoopDef("N1Loop", false, 0);
        loop.addChild(segment("N1", "N101", "N102"));
        schema.addChild(loop);
        schema.addChild(segment("SE", "SE01", "SE02"));
        t.getSchemaStore().getSchemas().add(schema);

        // A second N1 is added, so SE counts 5 segments. Both N1 segments fall in a single loop,
        // which is why endLoop comes three events after startLoop: the loop start, two N1
        // segments, then the loop end.
        String xml = translate(t, ISA + GS + BODY + "N1*BT*ACME2~\nSE*5*0001~\nGE*1*1~\nIEA*1*000000001~\n");
        assertTrue(recorder.events.containsAll(List.of("startLoop N1Loop", "endLoop")));
        assertTrue(recorder.events.indexOf("endLoop") == recorder.events.indexOf("startLoop N1Loop") + 3);
        assertTrue(xml.contains("        <N1Loop type=\"Loop\">\r\n          <N1 type=\"Segment\">"));
        assertTrue(xml.contains("        </N1Loop>\r\n        <SE type=\"Segment\">"));
        assertEquals(List.of("40|Paired rule validation failed. The following elements are missing from this container: BEG04|4|BEG|000|8|1|0"),
                recorder.errors);

        // The sample is built from the registered schema, so it uses the schema's version 00401 in
        // the transaction name and in ISA12, not the 004010 of the parsed GS08.
        String sample = t.config("GenerateXMLEDI");
        assertTrue(sample.contains("<TX-00401-850 type=\"TransactionSet\">"));
        assertTrue(sample.contains(">850</ST01>"));
        assertTrue(sample.contains("<N1Loop type=\"Loop\">"));
        assertTrue(sample.contains(">00401</ISA12>"));
    }

    @Test
    public void edifactAndTradacomsEnvelopesHaveDefinitions() throws Exception {
        EdiTranslator t = translator(3);
        TransactionSchema schema = new TransactionSchema("EDIFACT", "D96A", "ORDERS");
        schema.addChild(segment("UNH", "UNH01", "UNH02"));
        schema.addChild(segment("BGM", "BGM01", "BGM02", "BGM03"));
        schema.addChild(segment("DTM", "DTM01"));
        schema.addChild(segment("UNT", "UNT01", "UNT02"));
        t.getSchemaStore().getSchemas().add(schema);
        // A UNG/UNE pair is inserted around the transaction, and UNE and UNZ are both written out
        // as segments.
        String xml = translate(t, EDIFACT.replace("UNH", "UNG+ORDERS+S1+R1+230101:1253+7+UN+D:96A'\nUNH")
                .replace("UNZ", "UNE+1+7'\nUNZ"));
        assertTrue(xml.contains("<UNE01>1</UNE01>") && xml.contains("<UNZ02>REF1</UNZ02>"));

        EdiTranslator tradacoms = translator(0);
        tradacoms.getSchemaStore().getSchemas().add(schema);
        // Output format 3 on a translator otherwise at defaults makes GenerateXMLEDI emit an STX
        // envelope whose first component holds xXXX with xsi:nil="false".
        tradacoms.setOutputFormat(3);
        String sample = tradacoms.config("GenerateXMLEDI");
        assertTrue(sample.contains("<STX01 type=\"Composite\">\r\n      <STX01-01 xsi:nil=\"false\">xXXX</STX01-01>"));
    }

    @Test
    public void segmentsKeepTheirOccurrenceLimits() throws Exception {
        EdiTranslator t = translator(2);
        TransactionSchema schema = new TransactionSchema("X12", "00401", "850");
        schema.addChild(segment("ST", "ST01", "ST02"));
        // Per the asserted errors, BEG built with false and 1 is reported when it appears twice,
        // and REF built with true and 0 is reported as missing.
        schema.addChild(new SegmentDefinition("BEG", false, 1));
        schema.addChild(new SegmentDefinition("REF", true, 0));
        LoopDef loop = new LoopDef("IT1Loop", false, 0);
        loop.addChild(new SegmentDefinition("IT1", true, 1));
        loop.addChild(new SegmentDefinition("PID", false, 0));
        schema.addChild(loop);
        schema.addChild(segment("SE", "SE01", "SE02"));
        t.getSchemaStore().getSchemas().add(schema);

        // Each IT1 opens a new IT1Loop, so three IT1 segments give three loop events and three
        // loop elements; PID joins the first loop.
        String xml = translate(t, ISA + GS + "ST*850*0001~\nBEG*00*SA*PO123**20230101~\nBEG*00*SA*PO124~\nIT1*1~\nPID*F~\nIT1*2~\n"
                + "IT1*3~\nSE*8*0001~\nGE*1*1~\nIEA*1*000000001~\n");
        assertEquals(3, recorder.events.stream().filter("startLoop IT1Loop"::equals).count());
        assertEquals(3, xml.split("<IT1Loop type=\"Loop\">").length - 1);
        assertTrue(recorder.errors.stream().anyMatch(e -> e.startsWith("14|Segment BEG exceeds its maximum use of 1.|")));
        assertTrue(recorder.errors.stream().anyMatch(e -> e.startsWith("10|Mandatory segment REF is missing.|")));
    }

    /**
     * Tag and name are both set to the tag. Every element gets the same arguments except ST01,
     * whose two middle values are 3 and 3 instead of 1 and 10, matching the three-character code
     * 850.
     */
    private static SegmentDefinition segment(String tag, String... elements) {
        SegmentDefinition d = new SegmentDefinition();
        d.setTag(tag);
        d.setName(tag);
        for (String e : elements) {
            d.addElement(e, 1, e.equals("ST01") ? 3 : 1, e.equals("ST01") ? 3 : 10, false, "");
        }
        return d;
    }
}
