/*
 * Static helpers for working with files and directories by path: moving, copying, reading and
 * writing bytes, recursive deletion, directory creation, storage size queries and exclusive file
 * locks. Most int-returning methods use 0 for success and -1 for failure. moveFile, writeBytes and
 * copyFile first create the destination's parent directories through getParentPath and makeDirs,
 * and the writers stream through writeStreamToFile, which throws instead of returning an error
 * code. getFileState classifies a path as missing, regular file, directory or other, and the move,
 * delete, size and copy helpers branch on it.
 */
package com.mellario.fsutil.cmmn;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Util for file.
 */
public final class FileUtil
{
    /**
     * 32 KiB chunk size used by writeStreamToFile for each read and write.
     */
    private static final int BUFFER_SIZE = 32768;

    private static String sTempDir;

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes.
     */
    private static long MAX_CACHE_BYTES = 4 * 1024L * 1024L;

    /**
     * Root of external storage with a trailing separator; getAvailableSize measures free space
     * here.
     */
    public static final String SD_ROOT = Environment.getExternalStorageDirectory()
            + File.separator;

    private static String DATA_ROOT = Environment.getDataDirectory() + File.separator;

    static
    {
        new StringBuilder(String.valueOf(DATA_ROOT)).append("data").append(File.separator);
    }

    private FileUtil()
    {
    }

    /**
     * Only a regular source file is moved. The parent of des is derived by getParentPath, so des
     * must be absolute. The makeDirs result is ignored because it is -1 whenever the directory
     * already exists. renameTo can fail, for example across mount points, and then -1 is returned.
     */
    public static int moveFile(String des, String src)
    {
        FileState fs = FileUtil.getFileState(src);
        if (fs == FileState.FState_File)
        {
            File srcFile = new File(src);
            FileUtil.makeDirs(FileUtil.getParentPath(des));
            boolean success = srcFile.renameTo(new File(des));
            if (success)
            {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns an array of exactly length bytes from offset on, filled by a single read; any slots
     * that read leaves unfilled stay zero. Returns null when the file cannot be opened or the read
     * fails.
     */
    public static byte[] readBytes(String localPath, int offset, int length)
    {
        byte[] result = null;

        InputStream in = openInputStream(localPath);

        if (in != null)
        {
            try
            {
                result = new byte[length];
                in.skip(offset);
                in.read(result, 0, length);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                result = null;
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return result;
    }

    /**
     * Writes the first count bytes of value, appending or truncating as asked. Opening or write
     * errors are thrown, not returned, so a normal return is always 0 from writeStreamToFile.
     */
    public static int writeBytes(String localPath, byte[] value, int count, boolean append)
            throws IOException
    {
        int result = 0;

        ByteArrayInputStream in = null;

        in = new ByteArrayInputStream(value, 0, count);
        FileUtil.makeDirs(FileUtil.getParentPath(localPath));
        result = writeStreamToFile(localPath, in, append);
        try
        {
            in.close();
        }
        catch (IOException ignore)
        {
        }
        return result;
    }

    /**
     * Delete the files or directories recursively.
     */
    public static int deleteRecursive(String localPath)
    {
        int result = 0;
        FileState fs = FileUtil.getFileState(localPath);
        if (fs == FileState.FState_Dir)
        {
            File dir = new File(localPath);
            File[] files = dir.listFiles();

            // listFiles returns null on an I/O error, so the null check skips the loop and the
            // directory delete below then decides the result.
            for (int i = 0; files != null && i < files.length; i++)
            {
                // Children go first because File.delete fails on a non-empty directory. Their
                // results are ignored, so a failed child shows up as a failed delete of its
                // parent.
                FileUtil.deleteRecursive(files[i].getAbsolutePath());
            }

            if (dir.delete())
            {
                return result;
            }
        }

        if (fs == FileState.FState_File)
        {
            File file = new File(localPath);
            if (file.delete())
            {
                return result;
            }
        }

        return -1;
    }

    /**
     * mkdirs returns false when the directory already exists, so an existing directory also gives
     * -1.
     */
    public static int makeDirs(String localPath)
    {
        File dir = null;
        dir = new File(localPath);
        boolean success = dir.mkdirs();
        if (success)
        {
            return 0;
        }
        return -1;
    }

    public static boolean isExternalStorageMounted()
    {
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false;

    }

    /**
     * Returns 0 when external storage is not mounted.
     */
    public static long getAvailableSize()
    {
        long size = 0l;
        if (!isExternalStorageMounted())
            return size;
        StatFs stat = new StatFs(SD_ROOT);
        // The block count is widened to long before multiplying. For example, 2,000,000 blocks ×
        // 4096 bytes = 8,192,000,000, which would overflow an int.
        size = ((long) stat.getAvailableBlocks() * stat.getBlockSize());

        return size;
    }

    /**
     * Directories and missing paths give 0, the same as an empty file.
     */
    public static long getFileSize(String localPath)
    {
        long size = 0l;
        FileState fs = FileUtil.getFileState(localPath);
        if (fs == FileState.FState_File)
        {
            File file = new File(localPath);
            size = file.length();
        }
        return size;
    }

    /**
     * Never returns null. FState_Other covers paths that exist but are neither a regular file nor
     * a directory.
     */
    public static FileState getFileState(String localPath)
    {
        FileState fs = null;
        File file = new File(localPath);
        if (!file.exists())
        {
            fs = FileState.FState_None;
        }
        else if (file.isFile())
        {
            fs = FileState.FState_File;
        }
        else if (file.isDirectory())
        {
            fs = FileState.FState_Dir;
        }
        else
        {
            fs = FileState.FState_Other;
        }
        return fs;
    }

    /**
     * Returns null when the file cannot be opened; the caller must close the stream it gets.
     */
    private static InputStream openInputStream(String localPath)
    {
        FileInputStream result = null;
        File file = new File(localPath);

        try
        {
            result = new FileInputStream(file);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Copies source to the file in BUFFER_SIZE chunks until end of stream. The output is always
     * closed, and the source stays open for the caller. Failures are rethrown after logging, so
     * the return value is always 0.
     */
    private static int writeStreamToFile(String filePath, InputStream source, boolean append)
            throws IOException
    {
        int result = 0;

        byte[] buffer = new byte[BUFFER_SIZE];

        File file = new File(filePath);
        FileOutputStream fos = null;

        int count = -1;

        try
        {
            fos = new FileOutputStream(file, append);
        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
            throw e1;
        }

        try
        {
            while ((count = source.read(buffer)) != -1)
            {
                fos.write(buffer, 0, count);
            }
            fos.flush();

        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
            }
        }
        return result;
    }

    /**
     * Returns the path up to and including the last separator, or null for a relative path. For
     * example, "/a/b/c.txt" splits into "", "a", "b", "c.txt" and gives "/a/b/". split drops
     * trailing empty strings, so "/a/b/" gives "/a/".
     */
    private static String getParentPath(String localPath)
    {
        String parentPath = null;

        File filePath = new File(localPath);
        if (filePath.isAbsolute())
        {
            String[] subPath = localPath.split(File.separator);
            if (subPath.length > 0)
            {
                String fileName = subPath[subPath.length - 1];
                parentPath = localPath.substring(0, localPath.length() - fileName.length());
            }
        }
        return parentPath;
    }

    /**
     * Uses the same split as getParentPath: "/a/b/c.txt" gives "c.txt", and a relative path gives
     * null.
     */
    private static String getFileName(String localPath)
    {
        String fileName = null;

        File filePath = new File(localPath);
        if (filePath.isAbsolute())
        {
            String[] subPath = localPath.split(File.separator);
            if (subPath.length > 0)
            {
                fileName = subPath[subPath.length - 1];
            }
        }
        return fileName;
    }

    /**
     * Read the file and return the string.
     *
     * @param file File
     * @return the String
     */
    public static String readFileToString(File file)
    {
        // Bytes are decoded with the platform default charset. On a read error, whatever was
        // collected so far is returned, and "" when the file cannot be opened.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (FileInputStream inputStream = new FileInputStream(file))
        {
            byte[] bytes = new byte[1024];
            int tempbytes = 0;
            while (true)
            {
                tempbytes = inputStream.read(bytes);

                if (tempbytes == -1)
                    break;

                baos.write(bytes, 0, tempbytes);
            }

            baos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return baos.toString();
    }

    /**
     * Accepts null and logs, without throwing, any IOException from release.
     */
    public static void releaseLock(FileLock lock)
    {
        if (lock != null)
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opening with FileOutputStream truncates the file. The exclusive lock covers every offset,
     * and the result is null, its stream closed, when another process holds it. On success the
     * stream stays open, because closing its channel would release the lock.
     */
    public static FileLock tryLockFile(String fileName)
    {
        FileOutputStream output = null;
        FileLock result = null;

        try
        {
            output = new FileOutputStream(fileName);
            FileChannel channel = output.getChannel();
            // Spans offset 0 through Long.MAX_VALUE in exclusive mode, so any region another
            // process tries to lock overlaps it.
            result = channel.tryLock(0L, Long.MAX_VALUE, false);
            if (result == null)
                output.close();
        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
            result = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException ignore)
                {
                }
            }
            result = null;
        }
        return result;
    }

    /**
     * Copies a regular file over des, truncating it; returns -1 when src is not a regular file or
     * cannot be opened. Write errors are thrown.
     */
    private static int copyFile(String des, String src) throws IOException
    {
        int result = -1;

        FileState fs = FileUtil.getFileState(src);
        if (fs == FileState.FState_File)
        {
            FileUtil.makeDirs(FileUtil.getParentPath(des));
            File srcFile = new File(src);
            FileInputStream fis;
            try
            {
                fis = new FileInputStream(srcFile);
            }
            catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
                return result;
            }
            FileUtil.writeStreamToFile(des, fis, false);
            try
            {
                fis.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            result = 0;
        }
        return result;
    }
}
