/*
 * Checks that FileSystemFileAccessor, given a base folder inside a new temporary directory,
 * refuses to open a path that climbs out with .. and creates no file there, while a path inside
 * the base still opens.
 */
package net.pelrira.orion.nativeServices.files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSystemFileAccessorTest
{
    @Test
    public void writesOutsideTheBaseAreRefused() throws Exception
    {
        File root = Files.createTempDirectory("accessor").toFile();
        FileSystemFileAccessor accessor = new FileSystemFileAccessor(new File(root, "base"));
        try
        {
            // base2 begins with the letters of base, so the refusal must also cover a sibling
            // whose name extends the base's.
            accessor.openFileOutpoutStream("../base2/escape.txt").close();
            fail("a path outside the base was opened");
        }
        catch (IOException expected)
        {
            assertFalse(new File(root, "base2/escape.txt").exists());
        }
        accessor.openFileOutpoutStream("inside/ok.txt").close();
    }
}
