/*
 * Checks that isArchiveLocationReachable creates a missing directory and leaves it empty, and that
 * it returns false both for "--" and for a path below an ordinary file.
 */
package com.me.smp.dcm.api.v1.service;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArchiveFileServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void archiveLocationIsReachableOnlyWhenAFileCanBeWrittenThere() throws Exception {
        ArchiveFileService service = ArchiveFileService.getInstance();
        File created = new File(folder.getRoot(), "new");
        assertTrue(service.isArchiveLocationReachable(created.getPath()));
        assertTrue(created.isDirectory());
        // Whatever the check wrote to test the location is gone afterwards.
        assertTrue(created.list().length == 0);
        assertFalse(service.isArchiveLocationReachable("--"));
        // A directory cannot be created beneath a plain file, so this path is not reachable.
        assertFalse(service.isArchiveLocationReachable(new File(folder.newFile("plain"), "sub").getPath()));
    }
}
