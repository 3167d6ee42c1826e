package com.talriro.space.statcalc;

import com.talriro.utility.ExceptionWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 *
 * Customer field information.
 *
 *
 */
public class CustomerFieldInfo {
	
    private static Logger log4j = Logger.getLogger( CustomerFieldInfo.class );

    /**
     * Sentinel returned by getCustomerFieldIndex for unknown fields. Callers compare against this
     * value, not against negative numbers.
     */
    public static final int UNKNOWN_CUSTOMER_FIELD_INDEX = -9999;
    /**
     * separator char inside the map between de CF_NAME and the OBJECT_TYPE
     */
    private static final char SEPARATOR_CHAR = ';';

    /**  Object type Channel  */
    public static final short CF_CHANNEL_TYPE = 1;
    /**  Object type Query  */
    public static final short CF_QUERY_TYPE = 101;
    /**  Object type Report  */
    public static final short CF_REPORT_TYPE = 100;

    /**
     * Keys: Map('CF_NAME', 'OBJECT_TYPE'), Values: CF_SEQ_NUM
     */
    private static TreeMap<String, Integer> customerKeys = new TreeMap<String, Integer>();

    private static final String SQL_CUSTOMER_FIELD_INFO =
            "SELECT cf_name, object_type, cf_seq_num FROM t_object_fields ORDER BY cf_name, object_type";

    /**
     * Pads an index to two digits: index 4 becomes "04", so the column is cf_value_04.
     */
    private static final DecimalFormat TWO_DIGITS = new DecimalFormat("00");

    /**
     * Hidden constructor.
     *
     */
    private CustomerFieldInfo() {
    }

    /**
     * Adds rows to the static map without clearing it. A repeated call keeps earlier entries and
     * overwrites those with the same name and type.
     */
    static void initializeData(Connection _conn) {

    	ResultSet rset = null;
        PreparedStatement pstmt = null;

        // retrievel data from database.
        try {
            pstmt =
                    _conn.prepareStatement(SQL_CUSTOMER_FIELD_INFO);
            rset = pstmt.executeQuery();
            while (rset.next()) {
            	int ind =  rset.getInt("CF_SEQ_NUM");
                String keyName = rset.getString("CF_NAME");
                int objType =  rset.getInt("OBJECT_TYPE");
                // Only CF_SEQ_NUM values 1 to 50 are stored. Other rows are logged at info level
                // and skipped.
                if (ind < 1 || ind > 50 ) {
                	StringBuilder sb = new StringBuilder("CF_SEQ_NUM index ");
                	sb.append(ind);
                	sb.append(" not in [0..").append(49);
                	sb.append("] for CF_NAME=");sb.append(keyName);
                	sb.append(" and type=");sb.append(objType);
                	log4j.info(sb.toString());
                } else {
                	// The key is the name, ';' and the object type: name A with type 101 gives
                	// "A;101".
                	customerKeys.put((keyName + SEPARATOR_CHAR + objType), ind);
                }
            }
        } catch (SQLException ex) {
            throw new ExceptionWrapper(ex);
        } finally {
            try {
                if (pstmt != null) {
                    // Only the statement is closed here; closing a JDBC statement also closes its
                    // result set.
                    pstmt.close();
                }
            } catch (SQLException ex) {
                log4j.warn("SQL exception : ", ex);
            }
        }
    }

    /**
     * Gets the ordinal of the customer field according to
     * <ul>
     * <li>the object type</li>
     * <li>the customer field name</li>
     * </ul>
     * The ordinal in the t_object_fields table starts with "1".
     * This method converts the ordinal to the program index, which starts with 0.
     * If a key doesn't exist {@link #UNKNOWN_CUSTOMER_FIELD_INDEX} is returned.
     * @param cfType
     * @param cfName
     * @return ordinal of the value in database
     */
    public static int getCustomerFieldIndex(short cfType, String cfName) {
        if ( customerKeys == null ){
            return UNKNOWN_CUSTOMER_FIELD_INDEX;
        }
        	
        Integer res = customerKeys.get(cfName + SEPARATOR_CHAR + cfType);
        if (res == null) {
        	return UNKNOWN_CUSTOMER_FIELD_INDEX;
        } else {
            // Stored ordinals start at 1, so subtracting 1 maps ordinal 1 to index 0 and ordinal
            // 50 to index 49.
            return res.intValue()-1; 
        }
    }

    /**
     * Gets the name of a CF field column.
     * @param cfType
     * @param cfName
     * @return column name of a CF field column in the database.
     * null if not found
     */
    public static String getCustomerFieldColumnName(short cfType, String cfName) {
        int cfIndex = getCustomerFieldIndex(cfType, cfName);
        if (cfIndex == UNKNOWN_CUSTOMER_FIELD_INDEX) {
            return null;
        }
        return "cf_value_" + TWO_DIGITS.format(cfIndex);
    }


    /**
     *
     * Gets the extractor key belonging to a customer field.
     *
     * @param cfType object type
     * @param cfName customer field name
     * @return extractor key, null if the key cannot be found
     */
    public static String getCustomerFieldKey(short cfType, String cfName) {
        int cfIndex = getCustomerFieldIndex(cfType, cfName);
        if (cfIndex == UNKNOWN_CUSTOMER_FIELD_INDEX) {
            return null;
        }
        // Channel and query types share the QU_CUSTOM_ prefix. Any other type yields null even
        // when an index was found.
        switch (cfType) {
        case CF_CHANNEL_TYPE:
            return "QU_CUSTOM_" + TWO_DIGITS.format(cfIndex);
        case CF_QUERY_TYPE:
            return "QU_CUSTOM_" + TWO_DIGITS.format(cfIndex);
        case CF_REPORT_TYPE:
            return "REP_CUSTOM_" + TWO_DIGITS.format(cfIndex);
        default:
            return null;
        }
    }


    /**
     * Get the value of a CF_NAME Field. Gets the extractor key of the CF_NAME field and
     * reads the attribute of that key from the context. An empty value is returned as null.
     *
     * @param cfType object type
     * @param cfName The name of the CF_NAME field
     * @param context context holding the attributes
     * @return The customer field value
     */
    public static String getCustomerFieldValue(short cfType, String cfName, Context context) {
        String key = getCustomerFieldKey(cfType,cfName);
        if (key == null) {
            return null;
        }
        String value = context.getAttribute(key) ;
        // An empty string is reported as null, the same as a missing key.
        if("".equals(value)){
            value = null;
        }
        return value;
    }
}
