/*
 * Checks FileInfo's Unix-style mode strings, its path default and its copy method. With mode 0 the
 * file string is read-only and the directory string read and execute, and an empty path reads back
 * as /.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LibFileInfoTest {

    @Test
    void modeStringsFollowTheModeBitsAndACopyKeepsThem() {
        FileInfo none = new FileInfo("a.txt", "me", "staff", "", 0);
        assertEquals("-r--r--r--", none.getFileModeString());
        assertEquals("dr-xr-xr-x", none.getDirModeString());
        assertEquals("/", none.getPath());
        // the set-gid bit makes the file writable, the owner-executable bit the directory
        FileInfo info = new FileInfo("b.txt", "me", "staff", "/tmp", 0x400 | 1);
        info.setLinkTarget("a.txt");
        // The assertions run on the copy, so they show that modes, names, path and link target
        // carry over to a distinct object.
        FileInfo copy = info.copy();
        assertNotSame(info, copy);
        assertEquals("-rw-r--r--", copy.getFileModeString());
        assertEquals("drwxr-xr-x", copy.getDirModeString());
        assertEquals("b.txt me staff /tmp a.txt",
                String.join(" ", copy.getName(), copy.getOwner(), copy.getGroup(), copy.getPath(), copy.getLinkTarget()));
    }
}
