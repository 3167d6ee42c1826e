/*
 * Command-line entry that uploads a CSV file: it reads the CSV file name from the arguments,
 * builds client properties from the same arguments and has CsvReader read that file.
 */
package com.talriro.space.inputclient;

import com.talriro.space.inputclient.csvimp.CsvReader;
import com.talriro.utility.CmdLineParser;

import org.omg.CORBA.UserException;

public final class InputClientCsvUpload
{
	public static void main(String[] args) throws CollectorException, UserException 
	{
		CmdLineParser cmd = new CmdLineParser(args);
		InputClientProperties props = new InputClientProperties(args);
		
		String csvFile = cmd.getCsvFileName();
		if (csvFile == null) {throw new CollectorException("csv file missing! Bye-bye");}
		
		CsvReader reader = new CsvReader(props);
		reader.readFromCSVFile(csvFile);
	}
}
