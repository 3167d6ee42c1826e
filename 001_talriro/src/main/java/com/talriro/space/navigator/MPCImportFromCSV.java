package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.qr.navigator.PictureFileFilter;
import com.talriro.utility.CamCSVParser;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
* This class provides methods in order to analyse the form of the CSV file
* and the values of fields, to store all the MPCs defined in the CSV file
* and to provide them when file analysis is finished.
*/
final class MPCImportFromCSV{
	/** Display rule "Offline only". */
	public final static String DR_OFFLINE_ONLY     = "offline_only";
	/** Display rule "Always": the parameter will be displayed as violations if
	 * it violates or not its reference */
	public final static String DR_ALWAYS           = "always";
	/** Display rule "Violation only": the parameter will be displayed as a violation 
	 * only if its acquired value is outside its reference */
	public final static String DR_VIOLATION_ONLY = "violation_only";
	/** Display rule "On demand": the parameter will only be displayed
	 * in panoramic view window */
	public final static String DR_ON_DEMAND      = "on_demand";
	static final String IMP_MPC_NAME="mpc_name";
	static final String IMP_PARAM_NAME="parameter_name";
	static final String IMP_REQ="required";
	static final String IMP_DISP_RULE="display_rule";
	private String path;
	private JDialog parentDialog;
	private DataMPCDef mpcTemplate;
	private Hashtable<String, Integer>header;
	private List<MPCWizHelper> allMPCs;
	private List<MPCWizHelper> createdMPCs;
	private int idxMpc=-1;
	private int idxRow=0;
	private int idxStartMpc=0;
	private short[] fixedExkeyIds;
	private String[] fixedExkeyNames;
	private String[] fixedExkeyValues;
	private String[] fixedExkeyFlags;
	private short[] varExkeyIds;
	private String[] varExkeyNames;
	private String[] varExkeyValues;
	private String[] varExkeyFlags;

	/**
	 * Creates an MPCImportFromCSV object.
	 */
	MPCImportFromCSV(DataMPCDef mpc){
		this.mpcTemplate=mpc;
		// Initialised here so that getAllMPCs and reset work before any file has been analysed.
		this.allMPCs=new CamVector();
	}


	/**
	 * Performs whole analysis of file and MPCs definition.
	 */
	void analyseFile(){
		this.idxRow=0;
		this.idxStartMpc=0;
		File file = new File(this.path);
		try{
			Hashtable<String,String>row=null;
			String[] tokens=null;
			CamCSVParser parser=new CamCSVParser(file);
			// Counters and the MPC list are reset on each call, so the file can be analysed again.
			this.idxMpc=0;
			allMPCs=new CamVector();
			MPCWizHelper mpcHelper= new MPCWizHelper(this);
			// line #1 is the form of the csv import file
			tokens=parser.getLine();
			// idxRow holds the 1-based number of the line just read.
			idxRow=1;
			// analyse header
			header=analyseHeader(tokens);
			// line #2 is certainly the definition of the first MPC
			tokens=parser.getLine();
			idxRow=2;
			idxStartMpc=2;
			// analyse Row
			row=analyseRow(tokens,true);
			mpcHelper.addRow(row);
			// analyse all other rows
			while (true){
				tokens=parser.getLine();
				// idxRow is incremented before the end check, so after the loop it is one past the
				// last line.
				idxRow++;
				if (tokens==null) break;
				row=analyseRow(tokens, false);
				// A non-empty MPC name starts a new MPC. An empty one makes the row another
				// parameter of the current MPC. builtUpRow always stores this key, so get never
				// returns null here.
				if (row.get(IMP_MPC_NAME).compareTo("")!=0){
					// a new MPC appears--> analyze current MPC
					analyseMpc(mpcHelper);
					// Advancing by the finished MPC's row count keeps idxStartMpc on the file line
					// where the next MPC starts. For example, an MPC starting on line 2 with 3
					// rows means the next one starts on line 5. Error messages use this as their
					// line number.
					idxStartMpc+=mpcHelper.getNoRows();
					mpcHelper.resetMPC();
				}
				mpcHelper.addRow(row);
			}
			if (mpcHelper.getNoRows()>0){
				// analyse last MPC
				analyseMpc(mpcHelper);
				mpcHelper.resetMPC();
			}
		}catch (IllegalArgumentException e){
			Navigator.getErrorCode().displayException(e,"errors",null,Localizer.localize(this,"label.reading_csv_file_error","Reading CSV file error."),this.parentDialog);
			// Any failure discards every MPC read so far. The caller gets an empty list, never a
			// partial import.
			this.reset();
		}catch (FileNotFoundException e){
			Navigator.getErrorCode().displayException(e,"errors",null,Localizer.localize(this,"label.csv_file_not_found","CSV file not found"),this.parentDialog);
			this.reset();
		}catch (IOException e){
			Navigator.getErrorCode().displayException(e,"errors",null,Localizer.localize(this,"label.io_error","IO error"),this.parentDialog);
			this.reset();
		}catch (ParseException e){
			JOptionPane.showMessageDialog(this.parentDialog,
					Localizer.localize(this,"msg.error_in_line","Error in line {0}: {1}",e.getErrorOffset(),e.getMessage()),
					Localizer.localize(this,"label.error_reading_file","Error reading file"),
					JOptionPane.ERROR_MESSAGE);
			this.reset();
		}catch (Exception  e) { 
			Navigator.getErrorCode().displayException(e,"errors",null,Localizer.localize(this,"label.program_error","Program error"),this.parentDialog);
			this.reset();
		}
	}


	/**
	 * Discards the data already read.
	 */
	private void reset(){
		// the header is not yet built if the file could not be opened
		if (this.header!=null){
			this.header.clear();
		}
		this.allMPCs.clear();
	}


	/**
	 * Analyse the form of the header. The mandatory fields are "mpc_name", "parameter_name"
	 * and the fixed trigger expert keys of the MPC template.
	 * The optional fields are "required" and "display_rule".
	 * @param row Header at first line 
	 * @return  Hashtable<String,Integer> index where each field exists.
	 */
	private Hashtable<String,Integer> analyseHeader(String[] row) throws ParseException{
		// String data structure holding the index of mpc_names,parameter_name,expert_keyX
		header=new Hashtable<String,Integer>();
		// Check mpc_name column
		for (int i=0;i<row.length;i++){
			// Header names match case-insensitively after trimming. The first matching column
			// wins.
			if (row[i].trim().compareToIgnoreCase(IMP_MPC_NAME)==0){
				header.put(IMP_MPC_NAME,i);
				break;
			}
		}
		if (header.get(IMP_MPC_NAME)==null){
			throw new ParseException("missing \""+IMP_MPC_NAME+"\" column header in CSV file",this.idxRow);
		}
		// Check parameter_name column
		for (int i=0;i<row.length;i++){
			if (row[i].trim().compareToIgnoreCase(IMP_PARAM_NAME)==0){
				header.put(IMP_PARAM_NAME,i);
				break;
			}
		}
		if (header.get(IMP_PARAM_NAME)==null){
			throw new ParseException("missing \""+IMP_PARAM_NAME+"\" column header in CSV file",this.idxRow);
		}
		// Check expert keys column
		String currExkeyName=null;
		// This must run before the expert key columns are checked. It fills the fixed and variable
		// arrays that builtUpRow and the getters read. Only the fixed keys are required as
		// columns.
		this.getFixedTriggerExkeys();
		for (int i=0;i<this.fixedExkeyNames.length;i++){
			currExkeyName=this.fixedExkeyNames[i];
			for (int j=0;j<row.length;j++){
				if (row[j].trim().compareToIgnoreCase(currExkeyName)==0){
					header.put(currExkeyName,j);
					break;
				}
			}
			if (header.get(currExkeyName)==null){
				throw new ParseException("missing \""+currExkeyName+"\" column header in CSV File",this.idxRow);
			}
		}
		// Search if optional fields are defined in the header
		for (int i=0;i<row.length;i++){
			if (row[i].trim().compareToIgnoreCase(IMP_REQ)==0){
				header.put(IMP_REQ,i);
				break;
			}
		}
		for (int i=0;i<row.length;i++){
			if (row[i].trim().compareToIgnoreCase(IMP_DISP_RULE)==0){
				header.put(IMP_DISP_RULE,i);
				break;
			}
		}
		return header;
	}


	/**
	 * Checks each field in current row and builds up the row.
	 * MPC name and Parameter name are mandatory fields.
	 * "required" must be "Y", "N" or empty, "display_rule" must be
	 * one of the display rules or empty.
	 * @param containing row
	 * @param checkMpcName set it to true if MPC name is required
	 * @return Hashtable<String,String> helper object for each parameter.
	 * @throws ParseException 
	 */
	private Hashtable<String,String> analyseRow(String[] containing,boolean checkMpcName)throws ParseException{
		// Check Mandatory fields ----------------------------------------------------------------------------
		int noCol=-1;
		// A row with fewer fields than this column index throws ArrayIndexOutOfBoundsException,
		// which analyseFile reports as a program error.
		noCol=header.get(IMP_MPC_NAME).intValue();
		if (checkMpcName && containing[noCol].trim().length()==0){
			throw new ParseException("missing \""+IMP_MPC_NAME+"\" of MPC ",idxRow);
		}
		noCol=header.get(IMP_PARAM_NAME).intValue();
		// Every row, including continuation rows, needs a parameter name.
		if (containing[noCol].trim().length()==0){
			throw new ParseException("missing \""+IMP_PARAM_NAME+"\" of MPC",this.idxRow);
		}
		// Check Optional fields ----------------------------------------------------------------------------
		noCol = header.get(IMP_REQ)!=null? header.get(IMP_REQ).intValue():-1;
		if (noCol>-1){
			String req=containing[noCol].trim();
			// "y" and "n" are accepted in any case and stored as written.
			if (req.compareToIgnoreCase("Y")!=0 && 
					req.compareToIgnoreCase("N")!=0 &&
					req.compareTo("")!=0){
				throw new ParseException("incorrect value for \""+IMP_REQ+"\" column",this.idxRow);
			}
		}
		noCol = header.get(IMP_DISP_RULE)!=null? header.get(IMP_DISP_RULE).intValue():-1;
		if (noCol>-1){
			String dispRule=containing[noCol].trim();
			if (dispRule.compareToIgnoreCase(DR_ALWAYS)!=0 && 
					dispRule.compareToIgnoreCase(DR_OFFLINE_ONLY)!=0 &&
					dispRule.compareToIgnoreCase(DR_VIOLATION_ONLY)!=0 &&
					dispRule.compareToIgnoreCase(DR_ON_DEMAND)!=0 &&
					dispRule.compareTo("")!=0){
				throw new ParseException("incorrect value for \""+IMP_DISP_RULE+"\" column.",this.idxRow);
			}
		}
		return this.builtUpRow(containing);
	}


	/**
	 * Creates a row as Hashtable holding all MPCs details.
	 * Then adds the fixed expert key values (the template value where the
	 * field is empty or "=") and 
	 * then adds default values for optional fields 
	 * @param containing a row read from file 
	 * @return Hashtable
	 */
	private Hashtable<String, String> builtUpRow(String[] containing){
		int noCol=-1;
		Hashtable<String,String>row=new Hashtable<String,String>();
		noCol=header.get(IMP_MPC_NAME).intValue();
		String mpcName=containing[noCol].trim();
		row.put(IMP_MPC_NAME, mpcName);
		noCol=header.get(IMP_PARAM_NAME).intValue();
		row.put(IMP_PARAM_NAME, containing[noCol].trim());
		// Fixed expert key values are only stored on rows that start an MPC. An empty or "=" field
		// takes the template value. Continuation rows carry only the parameter, required flag and
		// display rule.
		if (mpcName.compareTo("")!=0){
			for (int i=0;i<this.fixedExkeyNames.length;i++){
				noCol=header.get(this.fixedExkeyNames[i]).intValue();
				if (containing[noCol].trim().length()==0 || containing[noCol].trim().compareTo("=")==0){
					row.put(this.fixedExkeyNames[i],this.fixedExkeyValues[i]);
				}else{
					row.put(this.fixedExkeyNames[i],containing[noCol].trim());
				}
			}
		}
		noCol = header.get(IMP_REQ)!=null? header.get(IMP_REQ).intValue():-1;
		if (noCol>-1){
			String req=containing[noCol].trim();
			// A blank required field and a missing required column both default to "Y".
			if (req.compareTo("")==0){
				row.put(IMP_REQ,"Y");
			}else{
				row.put(IMP_REQ,req);
			}
		}else{
			row.put(IMP_REQ,"Y");	
		}	
		noCol = header.get(IMP_DISP_RULE)!=null? header.get(IMP_DISP_RULE).intValue():-1;
		if (noCol>-1){
			String dispRule=containing[noCol].trim();
			if (dispRule.compareTo("1")==0){
				row.put(IMP_DISP_RULE,DR_VIOLATION_ONLY);
			}else{
				// A blank display rule is stored as an empty string. The violation_only default
				// applies only when the column is absent.
				row.put(IMP_DISP_RULE,dispRule);
			}
		}else {
			row.put(IMP_DISP_RULE,DR_VIOLATION_ONLY);
		}	
		return row;
	}


	/**
	 * Analyse the current MPC helper:
	 * - there should be at least one parameter,
	 * - each parameter in the same MPC should have a different name
	 * - the MPC name should not be longer than 40 chars
	 * - each mpc should have a different name
	 * If all these checks pass, a copy of the helper is added to
	 * the MPCs already analysed.
	 * @param helper MPCWizHelper
	 */
	private void analyseMpc(MPCWizHelper helper)throws ParseException{
		// Check if there is at least one parameter in MPC
		String mpcName=null;
		mpcName=helper.getMPCName();
		if (helper.getNoRows()<1){
			throw new ParseException("MPC \""+mpcName+"\" should have at least one parameter",this.idxStartMpc);
		}
		// Check if each parameter is uniqu in the MPC
		List<String> paramNames= new CamVector();
		String paramName=null;
		Hashtable<String,String> rowCurr=null;
		for (int i=0;i<helper.getNoRows();i++){
			rowCurr=helper.getRow(i);
			paramName=rowCurr.get(IMP_PARAM_NAME);
			if (paramNames.contains(paramName)){
				helper.resetMPC();
				// Error offset is the file line of the duplicate row. For example, the third row
				// of an MPC starting on line 5 is reported as line 7. Names are compared
				// case-sensitively, after trimming.
				throw new ParseException("Parameter \""+paramName+"\" appears at least twice in the same MPC",this.idxStartMpc+i);
			}else{
				paramNames.add(paramName);
			}
		}
		// Check name length
		mpcName=helper.getMPCName();
		// The limit applies to the trimmed name: 40 characters pass, 41 fail.
		if (mpcName!=null && mpcName.length()>40){
			helper.resetMPC();
			throw new ParseException("MPC name \""+mpcName+"\" is too long (maximum 40 chars are allowed)",this.idxStartMpc);
		}
		// Check if MPC doesn't already exist
		if (!allMPCs.contains(helper)){
			// A copy is stored because the same helper is reset and refilled for the next MPC. The
			// copy's index is its position in allMPCs, counting from 0.
			MPCWizHelper copy=helper.clone();
			copy.setIndex(this.idxMpc);
			allMPCs.add(copy);
			this.idxMpc++;
		}else{
			helper.resetMPC();
			throw new ParseException("MPC \""+mpcName+"\" appears at least twice",this.idxStartMpc);
		}
	}


	/**
	 * Analyses the trigger expert keys and classifies them in 2 types: 
	 * 	- fixed trigger expert keys 
	 * 	- variable trigger expert keys
	 */
	private void getFixedTriggerExkeys(){
		// Take all expert keys defined in MPC Template:
		short[] tmpIds=this.mpcTemplate.getTriggerExkeyIds();
		String[] tmpNames=this.mpcTemplate.getTriggerExkeyNames();
		String[] tmpValues=this.mpcTemplate.getTriggerExkeyValues();
		String[] tmpFlags=this.mpcTemplate.getTriggerExkeyFilterFlags();
		// Create 2 arrays, one of fixed trigger expert keys, one of variable trigger expert keys.
		List<Short> tmpFixedExkeyIds=new CamVector();
		List<String>tmpFixedExkeyNames=new CamVector();
		List<String> tmpFixedExkeyValues=new CamVector();
		List<String> tmpFixedExkeyFlags=new CamVector();
		List<Short> tmpVarExkeyIds=new CamVector();
		List<String>tmpVarExkeyNames=new CamVector();
		List<String> tmpVarExkeyValues=new CamVector();
		List<String> tmpVarExkeyFlags=new CamVector();
		for (int i=0; i<tmpValues.length; i++){
			// A template value of "=" or blank, after trimming, makes the key variable; any other
			// value makes it fixed. The four template arrays are read as parallel arrays indexed
			// by the value array.
			if(tmpValues[i].trim().compareTo("=")==0 || 
					tmpValues[i].trim().compareTo("")==0){
				tmpVarExkeyIds.add(tmpIds[i]);
				tmpVarExkeyNames.add(tmpNames[i]);
				tmpVarExkeyValues.add(tmpValues[i]);
				tmpVarExkeyFlags.add(tmpFlags[i]);
			}else{
				tmpFixedExkeyIds.add(tmpIds[i]);
				tmpFixedExkeyNames.add(tmpNames[i]);
				tmpFixedExkeyValues.add(tmpValues[i]);
				tmpFixedExkeyFlags.add(tmpFlags[i]);
			}
		}
		this.fixedExkeyIds=new short[tmpFixedExkeyIds.size()];
		this.fixedExkeyNames=new String[tmpFixedExkeyNames.size()];
		this.fixedExkeyValues=new String[tmpFixedExkeyValues.size()];
		this.fixedExkeyFlags=new String[tmpFixedExkeyFlags.size()];
		for (int i=0;i<tmpFixedExkeyIds.size();i++){
			this.fixedExkeyIds[i]=tmpFixedExkeyIds.get(i).shortValue();
		}
		tmpFixedExkeyNames.toArray(this.fixedExkeyNames);
		tmpFixedExkeyValues.toArray(this.fixedExkeyValues);
		tmpFixedExkeyFlags.toArray(this.fixedExkeyFlags);
		this.varExkeyIds=new short[tmpVarExkeyIds.size()];
		this.varExkeyNames=new String[tmpVarExkeyNames.size()];
		this.varExkeyValues=new String[tmpVarExkeyValues.size()];
		this.varExkeyFlags=new String[tmpVarExkeyFlags.size()];
		for (int i=0;i<tmpVarExkeyIds.size();i++){
			this.varExkeyIds[i]=tmpVarExkeyIds.get(i).shortValue();
		}
		tmpVarExkeyNames.toArray(this.varExkeyNames);
		tmpVarExkeyValues.toArray(this.varExkeyValues);
		tmpVarExkeyFlags.toArray(this.varExkeyFlags);
	}


	/**
	 * Returns current fixed trigger expert key ids.
	 * @return  short[]
	 */
	short[] getFixedTriggerExkeyIds(){
		return this.fixedExkeyIds;
	}


	/**
	 * Returns current fixed trigger expert key names.
	 * If MPCImportFromCSV.getFixedTriggerExkeys is not previously called,
	 * the returned value is null.
	 * @return  String[]
	 */
	String[] getFixedTriggerExkeyNames(){
		return this.fixedExkeyNames;
	}


	/**
	 * Returns current fixed trigger expert key flags.
	 * @return String[]
	 */
	String[] getFixedTriggerExkeyFlags(){
		return this.fixedExkeyFlags;
	}


	/**
	 * Returns current variable trigger expert key ids.
	 * @return short[]
	 */
	short[] getVarTriggerExkeyIds(){
		return this.varExkeyIds;
	}


	/**
	 * Returns current variable trigger expert key names.
	 * If MPCImportFromCSV.getFixedTriggerExkeys is not previously called,
	 * the returned value is null.
	 * @return String[]
	 */
	String[] getVarTriggerExkeyNames(){
		return this.varExkeyNames;
	}


	/**
	 * Returns current variable trigger expert key values. 
	 * These values are "=" or empty.
	 * @return String[]
	 */
	String[] getVarTriggerExkeyValues(){
		return this.varExkeyValues;
	}


	/**
	 * Returns current variable trigger expert key flags.
	 * @return String[]
	 */
	String[] getVarTriggerExkeyFlags(){
		return this.varExkeyFlags;
	}


	/**
	 * Opens a "open file" dialog in order to allow user to choose a CSV file.
	 * This file is the import CSV file that will be used by the importer.
	 * @return String
	 */
	String getBrowser(){
		String[] extentions=new String[]{"CSV","csv"};
		// Create a file chooser
		JFileChooser filechooser = new JFileChooser(this.path);
		filechooser.resetChoosableFileFilters();
		PictureFileFilter fileFilter = new PictureFileFilter(extentions,Localizer.localize(this,"label.csv_import_file","CSV Import File {0}","(*.csv)"));
		filechooser.addChoosableFileFilter(fileFilter);
		// On cancel the previous path is kept and returned, which is null if none was ever set.
		if (filechooser.showOpenDialog(this.parentDialog) == JFileChooser.APPROVE_OPTION){
			File file = filechooser.getSelectedFile();
			this.path=file.getPath();
		}
		return this.path;
	}


	/**
	 * Checks if the path to the CSV file is valid.
	 * If path has the value null, the method retuns
	 * false.
	 * @return boolean
	 */
	boolean isPathValid(String p){
		if (p==null){
			return false;
		}
		File csvPath= new File(p);
		if (!csvPath.exists()){
			return false;
		}
		if (!csvPath.isFile()){
			return false;
		}
		String csvName=csvPath.getName();
		// The extension is taken from the first dot, so "run.1.csv" yields ".1.csv" and is
		// rejected.
		int dot=csvName.indexOf(".");
		if (dot==-1){
			return false;
		}
		String extention=csvName.substring(dot,csvName.length());
		if (extention.compareToIgnoreCase(".csv")!=0){
			return false;
		}
		// path is only replaced when the file passes every check.
		this.path=p;
		return true;
	}


	/**
	 * Returns current MPC template.
	 * @return DataMPCDef
	 */
	DataMPCDef getMPCTemplate(){
		return this.mpcTemplate;
	}


	/**
	 * Returns the list of all MPCWizHelper divided by MPC.
	 * This list is made up from the CSV file.
	 * @return List<MPCWizHelper>
	 */
	List<MPCWizHelper> getAllMPCs(){
		return this.allMPCs;
	}


	/**
	 * Returns a copy of the list of MPCs already created
	 * @return List<MPCWizHelper>
	 */
	List<MPCWizHelper> getCreatedMPCs(){
		List<MPCWizHelper> copyCreatedMPCs=new CamVector();
		// setCreatedMPCs must have been called first, otherwise createdMPCs is null. The returned
		// list is new but shares the same helper objects.
		for (int i=0;i<this.createdMPCs.size();i++){
			copyCreatedMPCs.add(createdMPCs.get(i));
		}
		return copyCreatedMPCs;
	}


	/**
	 * Sets the list of MPCs already created.
	 * @param MPCs
	 */
	void setCreatedMPCs(List<MPCWizHelper> MPCs){
		this.createdMPCs=new CamVector();
		for (int i=0;i<MPCs.size();i++){
			this.createdMPCs.add(MPCs.get(i));
		}
	}


	/**
	 * Sets the value of path
	 * @param newPath
	 */
	void setPath(String newPath){
		this.path=newPath;
	}


	/**
	 * Sets the parent dialog
	 * @param d
	 */
	void setParentDialog(JDialog d){
		this.parentDialog=d;
	}

}
