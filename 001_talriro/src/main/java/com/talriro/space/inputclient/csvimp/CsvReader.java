package com.talriro.space.inputclient.csvimp;

import com.talriro.space.inputclient.CollectorException;
import com.talriro.space.inputclient.InputClientFrame;
import com.talriro.space.inputclient.InputClientProperties;
import com.talriro.utility.Localizer;
import com.talriro.utility.export.CSVTableImporter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * CsvReader is a class which makes reading the SPACE input client data from a CSV file.
 * The given CSV file must conform to the standard SPACE input client CSV file format.
 *
 */
public final class CsvReader {

    /**
     * Creates the CSV reader.
     * @param theProps input client properties describing
     *        the LDS which contains definitions of parameters stored in the CSV file
     * which are used to create samples.
     */
    public CsvReader(InputClientProperties theProps) {
        // A null properties object is rejected up front, not at read time.
        if (theProps == null) {
            throw new IllegalArgumentException("Expected Input Client Properties object not null. Found null!");
        }
        props = theProps;
    }

    /**
     * Reads the SPACE input client data in CSV format from a given file.
     * @param csvFile the name of the file to read the data from.
     * @throws CollectorException if the file cannot be found, does not have a proper format,
     * or if any other problem occurs when creating samples from the data.
     */
    public void readFromCSVFile(String csvFile) throws CollectorException {
        try {
            FileReader fileReader = new FileReader(csvFile);
            CollectorCSVImportModel model = new CollectorCSVImportModel(props);
            Sender sender = new Sender(props);

            // The sender is registered before the import starts, so every sample read is forwarded
            // to it.
            model.addImportListener(sender);
            BufferedReader br = new BufferedReader(fileReader);
            CSVTableImporter importer = new CSVTableImporter(br, model);
            importer.importFile();
            // The model is ended before the sender. Any sample reported while the model ends is
            // then still sent by sender.end().
            model.end();
            sender.end();
        } catch (FileNotFoundException e) {
            // Only a missing file is turned into this message, with the file name as argument.
            String message =  Localizer.localize(InputClientFrame.class,
                    "msg.the_file_csvfile_not_foud", 
                    "The file : {0} is not found !", csvFile);
            throw new CollectorException(
                    message,
                    e);
        }
    }

    private InputClientProperties props;
}
