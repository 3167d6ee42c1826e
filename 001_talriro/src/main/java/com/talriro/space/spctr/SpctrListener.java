/*
 * Runs as its own process that serves violation notifications over CORBA. main checks log4j,
 * creates a persistent POA named SPACE, activates one servant under a fixed id and writes its
 * reference to a file. It can also host the space listener in the same POA, then builds the DB
 * pool and blocks in orb.run. Each w_entry_viol call first reads the entry's header row into
 * instance fields, then builds a query whose key columns depend on those header counts, groups the
 * violation rows and forwards them through ListenerUtils. The method is synchronized because those
 * fields are shared by the steps of one call and a concurrent call would overwrite them.
 */
package com.talriro.space.spctr;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.AlreadyExistsException;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.ApplicationWarningException;
import com.talriro.caps.exceptions.ChildExistsException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.caps.exceptions.DoesNotExistException;
import com.talriro.caps.exceptions.InvalidParameterValueException;
import com.talriro.caps.exceptions.ParentNotFoundException;
import com.talriro.server.space.spctr.functionsPOA;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.inputapi.listener.ListenerUtils;
import com.talriro.space.inputapi.listener.ListenerViolationData;
import com.talriro.utility.jdbc.DBPoolManager;
import com.talriro.utility.jdbc.LogicalConnectionDesc;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.IdUniquenessPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.ServantRetentionPolicyValue;

/**
 * CORBA servant that reads the violations of an entry from the temporary
 * t_tmp_... tables and forwards them to the space listener.
 */
public final class SpctrListener extends functionsPOA
{
  private static ORB orb;
  static Logger logger;
  private static boolean sameJvm = true;
  /**
   * Holds the logger, ORB, loaded properties and space listener IOR data that main fills and that
   * ListenerUtils receives on every forward.
   */
  private static ListenerUtils.ListenerContext context;
  private static final short wc_error = -191;
  private static final short AP_LISTENER_CALL_FAILED = 4;
  /**
   * Formats a key index as two digits, so index 7 gives the suffix 07 and the column name
   * exval_07.
   */
  private static final DecimalFormat TWO_DIGITS = new DecimalFormat("00");
  private DBPoolManager dbpm;
  private static final String SPCTR_POOL_NAME = "SPCTR";
  /**
   * Header values of the entry being processed; selectHeaderData writes them, and selectViols and
   * the forward call read them within the same synchronized call.
   */
  private int ldsId;
  private Date sampleDate;
  private short ldsExkeyNum;
  private short ldsDakeyNum;

  private SpctrListener()
  {
  }

  /**
   * Reads the violations of the given entry and passes them on to the space
   * listener.
   */
  public synchronized void w_entry_viol(int entry_id) throws ApplicationWarningException,
      InvalidParameterValueException, ChildExistsException,
      AlreadyExistsException, DefaultException, ApplicationException,
      DoesNotExistException, ParentNotFoundException
  {
    logger.debug("w_entry_viol called, entry_id = " + entry_id);
    Connection spctrConn = null;
    List<ListenerViolationData> allViols = null;
    try
    {
      // connect to the spctr DB
      spctrConn = dbpm.getConnection(SPCTR_POOL_NAME);
      // The header must be read first because selectViols sizes its query and arrays from
      // ldsExkeyNum and ldsDakeyNum.
      selectHeaderData(entry_id, spctrConn);
      allViols = selectViols(entry_id, spctrConn);
      // Returning here still runs the finally block, so the connection is rolled back and closed
      // and nothing is forwarded for an entry without violation rows.
      if (allViols == null || allViols.size() == 0)
      {
        // nothing to do
        return;
      }
    } catch (SQLException e)
    {
      logger.error("SQLException", e);
      // SQL failures reach the caller as an ApplicationException carrying the exception text.
      throwApplicationException(e.toString());
    } catch (RuntimeException e)
    {
      logger.error("RuntimeException", e);
      throw e;
    } catch (Error e)
    {
      logger.error("Error", e);
      throw e;
    } catch (ApplicationException e)
    {
      // This catches the exception raised by selectHeaderData when the entry has no header row.
      logger.error(e.aptext[0]);
      throw e;
    } finally
    {
      try
      {
        if (spctrConn != null && !spctrConn.isClosed())
        {
          // Only reads run on this connection; the rollback ends any open transaction before the
          // connection is closed.
          spctrConn.rollback();
        }
      } catch (SQLException e)
      {
        logger.error("error calling rollback", e);
        // An exception thrown from this finally block replaces any exception already propagating
        // from the try block.
        throwApplicationException(e.toString());
      }
      try
      {
        if (spctrConn != null && !spctrConn.isClosed())
        {
          spctrConn.close();
        }
      } catch (SQLException e)
      {
        logger.error("error closing connection", e);
        throwApplicationException(e.toString());
      }
    }
    try
    {
      // The forward runs only after the connection is closed, so no database connection is held
      // during the listener call; allViols is non-empty whenever this point is reached.
      ListenerUtils.call_w_ca_selected(allViols, context, ldsId, sampleDate);
    }
    catch( RuntimeException e)
    {
      logger.error("RuntimeException", e);
      throw e;
    }
    catch( Error e)
    {
      logger.error("Error", e);
      throw e;
    }
    catch( ApplicationException e)
    {
      logger.error(e.aptext[0]);
      throw e;
    }
  }

  private List<ListenerViolationData> selectViols(int entry_id,
      Connection spctrConn) throws SQLException
  {
    List<ListenerViolationData> allViols = new ArrayList<ListenerViolationData>();
    ResultSet rset = null;
    // The query is assembled at run time: with ldsExkeyNum 2 the first loop adds NVL(s.exval_00,
    // h.exval_00) exval_00 and the same for 01, taking the sample value and falling back to the
    // header value when it is null.
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT ch_id, ckc_id, sample_id_viol,");
    sb.append(" val_type_id, viol_idx, spc_flag_extern, spc_com_extern\n ");
    for (int i = 0; i < ldsExkeyNum; i++)
    {
      sb.append(MessageFormat.format(
          ", NVL(s.exval_{0}, h.exval_{0}) exval_{0}", TWO_DIGITS.format(i)));
    }
    sb.append("\n ");
    for (int i = 0; i < ldsDakeyNum; i++)
    {
      sb.append(MessageFormat.format(
          ", NVL(s.daval_{0}, h.daval_{0}) daval_{0}", TWO_DIGITS.format(i)));
    }
    sb.append("\nFROM t_tmp_viol v, t_tmp_samples s, t_tmp_header h ");
    sb
        .append("\nWHERE v.entry_sample_id = s.entry_sample_id AND h.entry_id = s.entry_id AND s.entry_id = ?");
    // The ORDER BY keeps rows with equal ch_id, ckc_id and sample_id_viol adjacent, which the
    // grouping loop below depends on.
    sb
        .append("\nORDER BY ch_id, ckc_id, sample_id_viol, viol_idx");
    PreparedStatement pstSelectViols = null;
    try
    {
      pstSelectViols = spctrConn.prepareStatement(sb.toString());
      pstSelectViols.setInt(1, entry_id);
      rset = pstSelectViols.executeQuery();
      if (!rset.next())
      {
        // No rows yields null rather than an empty list; w_entry_viol treats both the same way.
        return null;
      }
      int chId = 0;
      int ckcId = 0;
      long sampleIdViol = 0L;
      // The group keys are seeded from the first row so that row does not close an empty group.
      int lastChId = rset.getInt("ch_id");
      int lastCkcId = rset.getInt("ckc_id");
      long lastSampleIdViol = rset.getLong("sample_id_viol");
      int smpViolCount = 0;
      String spcFlagExtern = null;
      String spcComExtern = null;
      String[] exvals = new String[ldsExkeyNum];
      String[] davals = new String[ldsDakeyNum];
      List<Integer> valTypeIdList = new ArrayList<Integer>();
      int valTypeIds[] = null;
      List<ListenerViolationData> lst = null;
      // Control-break loop: each pass reads the current row's keys and closes the previous group
      // when a key changes or the cursor is past the end. It then adds the current row to the open
      // group and advances. Rows (1,1,10,a), (1,1,10,b), (1,2,10,c) give two groups, one with
      // val_type_ids a and b and one with c. The final group is flushed once rset.next() has moved
      // past the last row.
      while (true)
      {
        if (!rset.isAfterLast())
        {
          chId = rset.getInt("ch_id");
          ckcId = rset.getInt("ckc_id");
          sampleIdViol = rset.getLong("sample_id_viol");
        }
        if (rset.isAfterLast() || chId != lastChId || ckcId != lastCkcId
            || sampleIdViol != lastSampleIdViol)
        {
          smpViolCount = valTypeIdList.size();
          valTypeIds = new int[smpViolCount];
          for (int i = 0; i < valTypeIds.length; i++)
          {
            valTypeIds[i] = valTypeIdList.get(i);
          }
          lst = ListenerViolationData.createList(lastChId, lastCkcId,
              lastSampleIdViol, spcFlagExtern, spcComExtern, exvals, davals,
              valTypeIds);
          allViols.addAll(lst);
          if (rset.isAfterLast())
          {
            return allViols;
          }
          lastChId = chId;
          lastCkcId = ckcId;
          lastSampleIdViol = sampleIdViol;
          // Fresh arrays are allocated instead of clearing the old ones, so the arrays already
          // handed to createList are never written again.
          exvals = new String[ldsExkeyNum];
          davals = new String[ldsDakeyNum];
          valTypeIdList.clear();
        }
        // Flag, comment and key values are overwritten by each row, so a group keeps the values of
        // its last row.
        spcFlagExtern = rset.getString("spc_flag_extern");
        spcComExtern = rset.getString("spc_com_extern");

        // Key columns follow spc_com_extern, which is column 7 of the select list, so ex keys
        // start at column 8 and, with two ex keys, da keys at column 10.
        int firstExkeyColIdx = rset.findColumn("spc_com_extern") + 1;
        for (int i = 0; i < ldsExkeyNum; i++)
        {
          exvals[i] = rset.getString(firstExkeyColIdx + i);
        }
        for (int i = 0; i < ldsDakeyNum; i++)
        {
          davals[i] = rset.getString(firstExkeyColIdx + ldsExkeyNum + i);
        }
        valTypeIdList.add(rset.getInt("val_type_id"));
        rset.next();
      }
    } finally
    {
      if (rset != null)
      {
        rset.close();
      }
      if (pstSelectViols != null)
      {
        pstSelectViols.close();
      }
    }
  }

  /**
   * @throws Exception
   */
  public static void main(String args[]) throws Exception
  {
    // The properties file defaults to spctr_listener.properties in the working directory; the
    // first argument replaces it.
    String propFileName = "spctr_listener.properties";
    if (args != null && args.length > 0)
    {
      propFileName = args[0];
    }
    context = new ListenerUtils.ListenerContext();
    // The log4j location is set before any Logger is obtained; if neither the root nor any other
    // logger has an appender, the process exits with status 42.
    SpaceSystemProperties.setProperty("log4j.configuration", "file:log4j_spctr_listener.properties");
    if( ! isLog4jConfigured() ){
      System.out.println( "log4j is not configured!" );
      System.exit( 42 );
    }

    SpctrListener spctr_consumer = new SpctrListener();
    logger = Logger.getLogger(spctr_consumer.getClass());
    logger.info("SPCTR Listener started");
    context.logger = logger;

    orb = CORBAFactory.getInstance().getORB();
    context.orb = orb;
    POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));

    // create policies
    Policy[] policies = new Policy[4];

    // USER_ID permits the fixed ids used below; PERSISTENT and RETAIN tie each reference to the
    // POA name and id and keep activated servants in the POA's active object map.
    policies[0] = rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID);
    policies[1] = rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT);
    policies[2] = rootpoa.create_id_uniqueness_policy(IdUniquenessPolicyValue.UNIQUE_ID);
    policies[3] = rootpoa.create_servant_retention_policy(ServantRetentionPolicyValue.RETAIN);

    POA poa = rootpoa.create_POA("SPACE", rootpoa.the_POAManager(), policies);
    rootpoa.the_POAManager().activate();

    poa.activate_object_with_id("spctr_listener".getBytes(), spctr_consumer);

    org.omg.CORBA.Object ior_spctr = poa.servant_to_reference(spctr_consumer);

    ListenerUtils.loadProperties(context, propFileName);
    java.util.Properties props = context.props;
    String spctrIorFileName = props.getProperty("spctr_listener_ior_path");
    if (spctrIorFileName == null)
    {
      throw new RuntimeException(
          "property spctr_listener_ior_path must be defined");
    }
    // The reference goes to the file named by spctr_listener_ior_path, which is overwritten on
    // each start.
    FileWriter fw = new FileWriter(spctrIorFileName);
    PrintWriter pw = new PrintWriter(fw);
    pw.println(orb.object_to_string(ior_spctr));
    pw.close();
    String spaceListenerClass = props.getProperty("space_listener_class");
    // A space_listener_class property puts the space listener in this JVM. That class is created
    // through its no-argument constructor, must extend the listener4 functionsPOA and is activated
    // under id space_listener. Its reference is stored in the context and written to the context's
    // IOR file. Without the property, a last-modified time of 0 for that file stops startup.
    sameJvm = spaceListenerClass != null;
    if (sameJvm)
    {
      String s = null;
      Class<?> clz = null;
      clz = Class.forName(spaceListenerClass);
      Object spaceListenerObj = clz.newInstance();
      if (!(spaceListenerObj instanceof com.talriro.server.space.listener4.functionsPOA))
      {
        s = "class " + clz
            + " does not extend com.talriro.server.space.listener4.functionsPOA";
        logger.error(s);
        throw new Exception(s);
      }
      com.talriro.server.space.listener4.functionsPOA spaceListener = (com.talriro.server.space.listener4.functionsPOA) spaceListenerObj;

      poa.activate_object_with_id("space_listener".getBytes(), spaceListener);

      org.omg.CORBA.Object ior = poa.servant_to_reference(spaceListener);
      context.spaceListenerIorStr = orb.object_to_string(ior);
      fw = new FileWriter(context.spaceListenerIorFileName);
      pw = new PrintWriter(fw);
      pw.println(context.spaceListenerIorStr);
      pw.close();
    } else if (context.spaceListenerIorFileLastModified == 0)
    {
      throw new RuntimeException("bad or missing ior file: "
          + context.spaceListenerIorFileName);
    }
    // The pool is created after the servant is activated, and orb.run then blocks while serving
    // requests.
    spctr_consumer.createDbPool(props);

    logger.info("READY to listen");
    orb.run();
  }

  private static boolean isLog4jConfigured()
  {
    // Configured means the root logger or any current logger has at least one appender.
    Enumeration<?> appenders = LogManager.getRootLogger().getAllAppenders();
    if (appenders.hasMoreElements())
    {
      return true;
    } else
    {
      Enumeration<?> loggers = LogManager.getCurrentLoggers();
      while (loggers.hasMoreElements())
      {
        Logger c = (Logger) loggers.nextElement();
        if (c.getAllAppenders().hasMoreElements())
        {
          return true;
        }
      }
    }
    return false;
  }

  private void createDbPool(Properties props) throws SQLException
  {
    // The pool name matches the one w_entry_viol asks for; user, password and connect string come
    // from the properties, and select * from dual validates connections.
    dbpm = new DBPoolManager(logger);
    String connectString = props.getProperty("oracle_connect_string");
    String validationQuery = "select * from dual";
    String driver = "oracle.jdbc.driver.OracleDriver";
    LogicalConnectionDesc logicalConn = new LogicalConnectionDesc(
        SPCTR_POOL_NAME, props.getProperty("spctr_db_user"),
        props.getProperty("spctr_db_password"), driver, connectString,
        (short) 3, (short) -1, (short) 5, 300, -1, true, false, false, 0,
        validationQuery);
    dbpm.addPool(logicalConn);
  }

  private void selectHeaderData(int entry_id, Connection spctrConn)
      throws SQLException, ApplicationException
  {
    PreparedStatement pstSelectHeaderdata = null;
    ResultSet rset = null;
    try
    {
      pstSelectHeaderdata = spctrConn
          .prepareStatement("SELECT lds_id, sample_date, exkey_recnum, datkey_recnum FROM t_tmp_header WHERE entry_id = ?");
      pstSelectHeaderdata.setInt(1, entry_id);

      rset = pstSelectHeaderdata.executeQuery();
      // A missing header row raises an ApplicationException before any field is written; if
      // several rows match, only the first is used.
      if (!rset.next())
      {
        String msg = "missing entry_id in t_tmp_header: " + entry_id;
        throwApplicationException(msg);
      }
      ldsId = rset.getInt(1);
      Timestamp ts = rset.getTimestamp(2);
      // The Timestamp is stored directly because Timestamp extends Date.
      sampleDate = ts;
      ldsExkeyNum = rset.getShort(3);
      ldsDakeyNum = rset.getShort(4);
      // Closing here and again in finally is harmless, since JDBC makes a second close a no-op.
      rset.close();
    } finally
    {
      if (rset != null)
        rset.close();
      if (pstSelectHeaderdata != null)
        pstSelectHeaderdata.close();
    }
  }

  /**
   * Always throws even though it is declared void; callers such as selectHeaderData rely on that
   * to stop at the call.
   */
  private static void throwApplicationException(String msg)
      throws ApplicationException
  {
    throw new ApplicationException(wc_error, AP_LISTENER_CALL_FAILED,
        (short) 25, new String[] { msg });
  }
}
