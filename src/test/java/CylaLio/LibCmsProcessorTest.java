/*
 * Exercises CmsProcessor's settings, which are read and written by name, and its logging.
 * getSetProperty reads a setting when the ConfigSetting value is null and writes it otherwise,
 * answering a write with an empty string; the query and set helpers wrap these two forms. The
 * second test sends entries both to a LogListener and to a file under LogDirectory, and checks
 * which entries each receives.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibCmsProcessorTest {

    static String query(CmsProcessor cms, String name) {
        // A null value turns the call into a read that returns the current value as text.
        return cms.getSetProperty(new ConfigSetting(name, null));
    }

    static void set(CmsProcessor cms, String name, String value) {
        // A write must answer with an empty string; anything else fails the assertion.
        assertEquals("", cms.getSetProperty(new ConfigSetting(name, value)));
    }

    @Test
    void answersAndSetsItsSettings() {
        CmsProcessor cms = new CmsProcessor(null, null);
        assertEquals("true", query(cms, "GenerateSignatureTimestamp"));
        // A lower-case setting name is answered as well.
        assertEquals("1.2.840.113549.1.7.1", query(cms, "contenttypeoid"));
        assertEquals("sha256", query(cms, "OAEPRSAHashAlgorithm"));
        set(cms, "GenerateSignatureTimestamp", "false");
        set(cms, "LogLevel", "3");
        set(cms, "OAEPRSAHashAlgorithm", "sha512");
        assertEquals("false", query(cms, "GenerateSignatureTimestamp"));
        assertEquals("3", query(cms, "LogLevel"));
        // Setting OAEPRSAHashAlgorithm by name changes what the typed getter returns.
        assertEquals("sha512", cms.getOaepRsaHashAlgorithm());
        assertEquals("false", query(cms, "UseFIPSCompliantAPI"));

        // An unknown name throws ComponentException naming the setting.
        ComponentException unknown = assertThrows(ComponentException.class, () -> query(cms, "NoSuchSetting"));
        assertTrue(unknown.getMessage().contains("NoSuchSetting"));
        // A format padded with spaces is accepted, while XML is rejected with ComponentException.
        cms.setOutputFormat(" der ");
        assertThrows(ComponentException.class, () -> cms.setOutputFormat("XML"));
    }

    @Test
    void logsToListenerAndToFileInLogDirectory(@TempDir Path dir) throws Exception {
        List<String> rows = new ArrayList<>();
        // Each listener call is recorded as a short string, so one list comparison checks both the
        // order and the kind of each call.
        LogListener listener = new LogListener() {
            public void writeHeader(int level, String message) { rows.add("header " + level + " " + message); }
            public void writeTextRow(String a, String b, String c, String d) { rows.add("text " + a); }
            public void writeBinaryRow(String a, String b, String c, byte[] bytes) { rows.add("binary " + a); }
            public void writeMetaRow(int kind, String message, String category) { rows.add("meta " + kind + " " + message); }
        };
        CmsProcessor cms = new CmsProcessor(listener, null);
        set(cms, "LogDirectory", dir.toString());
        set(cms, "LogFileName", "cms");
        // Of the two logEntry calls only the level 1 entry reaches the listener, as a meta row of
        // kind 1; the level 2 Verbose entry is not recorded, while writeLogLine at level 2 arrives
        // as a header.
        cms.logEntry(1, "signed", "Info");
        cms.logEntry(2, "too detailed", "Verbose");
        cms.writeLogLine(2, "a line");

        assertEquals(List.of("meta 1 signed", "header 2 a line"), rows);
        // The file is LogFileName plus .log and holds only the level 1 entry, as a bracketed first
        // field, [level], [category], the message and CRLF.
        String log = new String(Files.readAllBytes(dir.resolve("cms.log")), StandardCharsets.UTF_8);
        assertTrue(log.matches("\\[[^\\]]+\\] \\[1\\] \\[Info\\] signed\r\n"), log);
    }
}
