package com.taltarex.h5.logger;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lineLoggedThroughDiskAdapterLandsInCsvFile() throws Exception {
        File logFolder = new File(folder.getRoot(), "log");
        Logger.addLogAdapter(new DiskLogAdapter(CsvFormatStrategy.newBuilder().folder(logFolder.getPath()).tag("talrovex").build()));

        Logger.e("load failed, retry\nlater");

        String csv = new String(Files.readAllBytes(new File(logFolder, "logs.csv").toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.endsWith(",ERROR,talrovex,load failed; retry <br> later\n"));
    }
}
