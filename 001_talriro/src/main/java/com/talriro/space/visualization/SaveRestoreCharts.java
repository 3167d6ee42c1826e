/*
 * Keeps restorable charts as serialized files in a per-computer directory and brings them back
 * when the program starts. The constructor picks the directory and starts two threads:
 * MpcStructSaverRemover drains a queue of save and delete requests about once a second, and
 * MpcStructRestorer reads the stored files newest first, asks the application server through
 * i_viol_ca which chart violations are already handled, and either queues each chart back into the
 * WindowListPanel or queues deletion of its file. save and remove only enqueue requests, so all
 * disk writes and deletes happen on the saver thread. The restorer reuses the saver's directory
 * and queue, so the saver must be created first.
 */
package com.talriro.space.visualization;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ProgressIndicator;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Saves the open charts when exiting Space and restores them when restarting
 * Space.
 *
 */
final class SaveRestoreCharts {
    /**
     * The Logger instance of log4j.
     */
    private static Logger log4j = Logger.getLogger(SaveRestoreCharts.class);

    /**
     * Suffix that createSerializationFileName appends to each chart file name; the restorer's
     * filename filter selects files by this same suffix.
     */
    static final String EXTENSION = ".ser";

    /**
     * Directory shared by both threads; when a logical computer name is given it is a subdirectory
     * named after it, so each name keeps its own set of charts.
     */
    private File serializationDir;

    private MpcStructSaverRemover saver;

    private MpcStructRestorer restorer;

    /**
     * valorise serializationDir attribute and perform some actions: - add
     * computerName to the serialization directory if necessary - create
     * serialization directory if not existing - create MpcStructSaver thread
     * instance and run it - create MpcStructRestorer instance and run it
     * 
     * @param theChartController
     * @param theSerializationDir
     * @param logicalComputerName
     */
    public SaveRestoreCharts(final WindowListPanel theChartController, File theSerializationDir,
            final String logicalComputerName) {
        // For example, a base directory /data with the name pc1 gives /data/pc1; with a null name
        // the base directory is used as is.
        if (logicalComputerName != null) {
            serializationDir = new File(theSerializationDir.getAbsolutePath() + File.separator + logicalComputerName);
        } else {
            serializationDir = theSerializationDir;
        }

        // mkdir creates only the last level, so the base directory must already exist; a failure
        // is only logged here, but the saver constructor then throws IllegalArgumentException
        // because the path is not a directory.
        if (!serializationDir.exists() && !serializationDir.mkdir()) {
            log4j.warn("serialization directory " + serializationDir.getAbsolutePath() + " cannot be created");
        }

        // The saver is created and started before the restorer because the restorer needs it to
        // find the directory and to queue deletions of charts whose violations were handled.
        saver = new MpcStructSaverRemover(serializationDir);
        saver.start();
        restorer = new MpcStructRestorer(theChartController, saver);
        restorer.start();
    }

    /**
     * Save chart
     * 
     * @param mpcStruct
     */
    public void save(w_mpc_params mpcStruct) {
        // Charts that are not restorable are never written, so there is never a file of theirs to
        // delete either.
        if (!mpcStruct.isRestorable()) {
            return;
        }

        // Only queues the request; the file is written on the saver thread within about one
        // second.
        saver.saveMpcStruct(mpcStruct);
    }

    /**
     * Remove chart
     * 
     * @param mpcStruct
     */
    public void remove(w_mpc_params mpcStruct) {
        if (!mpcStruct.isRestorable()) {
            return;
        }

        // Queues a deletion; requests are processed in arrival order, so if a save and a remove
        // for the same chart fall in one cycle, the later one decides whether the file exists.
        saver.removeMpcStruct(mpcStruct);
    }

    /**
     * Internal MpcStruct serialization thread. Saves charts to
     * hard disk or removes them from hard disk.
     * 
     * 
     */
    static class MpcStructSaverRemover extends Thread {

        /**
         * Set by finish from another thread and checked by run at the top of each loop.
         */
        private boolean finished;

        private File serDir;

        /**
         * Pending requests in arrival order, guarded by this object's lock: filled by
         * saveMpcStruct and removeMpcStruct, then drained and cleared by processList.
         */
        private List<MpcStructAction> mpcStructList = new ArrayList<MpcStructAction>();

        /**
         * Internal class for holding w_mpc_params structures and flag to know
         * what to do with them
         * 
         * 
         */
        static class MpcStructAction {

            /**
             * W_mpc_params structure
             */
            w_mpc_params mpcStruct;

            /**
             * Save = true, remove = false
             */
            boolean saveAction = true;

            /**
             * Initialize
             * 
             * @param struct
             * @param action
             */
            MpcStructAction(w_mpc_params struct, boolean action) {
                // action true means write the chart to its file, false means delete that file.
                mpcStruct = struct;
                saveAction = action;
            }
        }

        /**
         * Initialize
         * 
         * @param serializationDir
         */
        public MpcStructSaverRemover(File serializationDir) {
            // A directory that mkdir could not create is rejected here, which makes the
            // SaveRestoreCharts constructor fail.
            if (serializationDir == null || !serializationDir.isDirectory()) {
                throw new IllegalArgumentException("invalid serialization directory");
            }

            serDir = serializationDir;
        }

        /**
         * Get directory
         * 
         * @return directory
         */
        File getSerDir() {
            return serDir;
        }

        /**
         * Add MpcStruct to list for saving
         * 
         * @param mpcStruct
         */
        public synchronized void saveMpcStruct(w_mpc_params mpcStruct) {
            // Synchronized with processList, so a request made while a batch is being processed
            // waits for the list to be cleared and goes into the next batch instead of being wiped
            // by clear.
            mpcStructList.add(new MpcStructAction(mpcStruct, true));
        }

        /**
         * Add MpcStruct to list for deleting
         * 
         * @param mpcStruct
         */
        public synchronized void removeMpcStruct(w_mpc_params mpcStruct) {
            mpcStructList.add(new MpcStructAction(mpcStruct, false));
        }

        /**
         * Process MpcStruct list
         */
        private synchronized void processList() {
            // The whole batch runs while holding the lock, so callers of save and remove block
            // until its disk work is done.
            for (MpcStructAction mpcHolder : mpcStructList) {
                String fileName;
                w_mpc_params mpcStruct;

                mpcStruct = mpcHolder.mpcStruct;
                // The name is derived from the chart itself, so saving the same chart again
                // overwrites its file and a later removal finds that file.
                fileName = mpcStruct.createSerializationFileName(serDir.getAbsolutePath(), EXTENSION);
                if (mpcHolder.saveAction) {
                    try {
                        // A failed write is only logged and the request is dropped; it is not
                        // retried.
                        Utilities.serializeToFile(mpcStruct, fileName);
                    } catch (IOException ex) {
                        SODConsumer.logger.error(ex);
                    }
                } else {
                    File serFile = new File(fileName);
                    // Removing a chart that never got a file does nothing.
                    if (serFile.isFile()) {
                        if (!serFile.delete()) {
                            log4j.warn("file " + serFile.getAbsolutePath() + " cannot be deleted");
                        }
                    }
                }

                // The log message is built only when info logging is on.
                if (SODConsumer.logger.isInfoEnabled()) {
                    String dbgMsg;

                    if (mpcHolder.saveAction) {
                        dbgMsg = "Chart serialization created\n";
                    } else {
                        dbgMsg = "Chart serialization removed\n";
                    }

                    mpcStruct.debugIds(dbgMsg);

                    SODConsumer.logger.info(dbgMsg);
                }

            }

            // Every request in the batch, including failed ones, is discarded here, so each is
            // attempted once.
            mpcStructList.clear();
        }

        /**
         * Set flag to stop thread
         */
        public void finish() {
            // run checks the flag only before sleeping, so a finish during the sleep still allows
            // one last processList before the loop exits.
            finished = true;
        }

        /**
         * (non-Javadoc)
         * 
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            while (true) {
                if (finished) {
                    break;
                }

                try {
                    // The one-second sleep batches requests; an interrupt only cuts the sleep
                    // short, is logged, and the loop goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    log4j.warn("Thread ended unexpectedly", ex);
                }
                processList();
            }
        }
    }

    /**
     * MpcStruct restorer thread.
     * 
     * 
     */
    static class MpcStructRestorer extends Thread {

        /**
         * The same saver instance the outer class uses; provides the directory to read and the
         * queue for dropping handled charts.
         */
        private MpcStructSaverRemover structRemover;

        private WindowListPanel structController;

        /**
         * Progress dialog shown while the restore runs; created by showRestoreDialog and disposed
         * by hideRestoreDialog.
         */
        private JDialog restoreDialog;

        /**
         * Initialize
         * 
         * @param theChartController
         * @param remover
         */
        public MpcStructRestorer(final WindowListPanel theChartController, MpcStructSaverRemover remover) {
            structController = theChartController;
            structRemover = remover;
        }

        /**
         * Restore chart
         * 
         * @param mpcStructList
         * @throws UserException
         */
        private void restore(List<w_mpc_params> mpcStructList) throws UserException {
            // With nothing to restore, the server call is skipped.
            if (mpcStructList.isEmpty()) {
                return;
            }

            // Charts with violations
            List<w_guidis_params> allViolatedCharts = new ArrayList<w_guidis_params>();
            // loop on w_mpc_params structures
            for (w_mpc_params mpcStruct : mpcStructList) {
                // Collects this structure's charts that have a handleable violation; the order of
                // allViolatedCharts (files newest first, then parameter index) must match the walk
                // in the second loop below.
                List<w_guidis_params> mpcViolatedCharts = new ArrayList<w_guidis_params>();
                // add chart to viol ca list if the chart has violations
                for (int k = 0; k < mpcStruct.getParamsNum(); k++) {
                    w_guidis_params spcChart = mpcStruct.getParameter(k);
                    if (spcChart.hasHandleableViolation()) {
                        mpcViolatedCharts.add(spcChart);
                    }
                }

                // A structure without a handleable violation is only logged as an error; in the
                // second pass its violationHandled stays false, so it is still restored.
                if (mpcViolatedCharts.size() > 0) {
                    allViolatedCharts.addAll(mpcViolatedCharts);
                } else {
                    // this is an error, because a chart w_mpc_params object
                    // added to the list should contain at least
                    // one violation
                    String dbgMsg = "Chart with no violation to be handled\n";
                    mpcStruct.debugIds(dbgMsg);
                    SODConsumer.logger.error(dbgMsg);
                }
            }

            // build parameters of i_viol_ca() and invoke it
            ShortHolder num_samples = new ShortHolder((short) allViolatedCharts.size());
            // Parallel input arrays for i_viol_ca: index i describes allViolatedCharts.get(i), and
            // num_samples carries the count cast to short.
            int[] viol_id = new int[allViolatedCharts.size()];
            long[] sample_id = new long[allViolatedCharts.size()];
            int[] ch_id = new int[allViolatedCharts.size()];
            int[] ckc_id = new int[allViolatedCharts.size()];
            for (int i = 0; i < allViolatedCharts.size(); i++) {
                w_guidis_params spcChart = allViolatedCharts.get(i);
                // Each chart sends only one sample, the one at max_sample_id_idx, with that
                // sample's value type as the violation id.
                viol_id[i] = spcChart.top_val_type_id[spcChart.max_sample_id_idx];
                sample_id[i] = spcChart.sample_id64[spcChart.max_sample_id_idx];
                ch_id[i] = spcChart.ch_id;
                ckc_id[i] = spcChart.ckc_id;
            }
            // Output holders filled by the call; the code below reads one entry per input index.
            long_sequenceHolder ca_id_selected = new long_sequenceHolder();
            string_sequenceHolder viol_comment = new string_sequenceHolder();
            long_sequenceHolder viol_comment_date = new long_sequenceHolder();
            string_sequenceHolder viol_comment_flag = new string_sequenceHolder();

            // dump input for i_viol_ca()
            if (SODConsumer.logger.isInfoEnabled()) {
                StringBuffer dbgBuf = new StringBuffer("input i_viol_ca");
                for (int i = 0; i < num_samples.value; i++) {
                    dbgBuf.append("\nval_type_id = ").append(viol_id[i]);
                    dbgBuf.append("\nsample_id = ").append(sample_id[i]);
                    dbgBuf.append("\nch_id = ").append(ch_id[i]);
                    dbgBuf.append("\nckc_id = ").append(ckc_id[i]);
                }

                SODConsumer.logger.info(dbgBuf.toString());
            }
            // Timing is taken only for the info log after the call.
            long start = System.currentTimeMillis();
            // A UserException from the server propagates to run, which logs it; in that case no
            // chart is restored or removed.
            SpaceServersWrapper.getAppServer().getFunctions().i_viol_ca(num_samples, viol_id, sample_id, ch_id,
                    ckc_id, ca_id_selected, viol_comment, viol_comment_date, viol_comment_flag);

            if (SODConsumer.logger.isInfoEnabled()) {
                long end = System.currentTimeMillis();
                SODConsumer.logger.info("i_viol_ca: " + (end - start) + "msec");
            }

            if (SODConsumer.logger.isDebugEnabled()) {
                StringBuffer dbgBuf = new StringBuffer("output i_viol_ca");
                for (int i = 0; i < num_samples.value; i++) {
                    dbgBuf.append("\nca_id_selected = ").append(ca_id_selected.value[i]);
                    dbgBuf.append("\nviol_comment = ").append(viol_comment.value[i]);
                    dbgBuf.append("\nviol_comment_date = ").append(viol_comment_date.value[i]);
                    dbgBuf.append("\nviol_comment_flag = ").append(viol_comment_flag.value[i]);
                }
                SODConsumer.logger.debug(dbgBuf.toString());
            }
            /*
             * reflect output values of i_viol_ca() in the actual w_mpc_params
             * structure the rationale is: 1) a violation in a chart is
             * handled if: a) ca_id_selected == -1 AND
             * viol_comment_date > 300000
             * OR b) ca_id_selected != -1 If this is true we must not try to
             * restore the chart If even only one violation not handled we must
             * try to restore the chart 2) n violations of allViolatedCharts[] -
             * n output values of i_viol_ca()
             */
            int violationIdx = 0;
            // Walks the structures and charts in the same order as the first pass, advancing
            // violationIdx only for charts with a handleable violation. For example, with
            // structure A having p0 violated and p1 not, then structure B having p0 violated, A.p0
            // uses index 0 and B.p0 uses index 1.
            for (w_mpc_params mpcStruct : mpcStructList) {
                boolean violationHandled = false;
                for (int k = 0; k < mpcStruct.getParamsNum(); k++) {
                    w_guidis_params spcChart = mpcStruct.getParameter(k);
                    // look for handled violations
                    if (spcChart.hasHandleableViolation()) {
                        // Checks that this chart matches the ch_id, ckc_id and sample id sent at
                        // this index; an overrun or a mismatch ends the restore, leaving this and
                        // later structures neither restored nor removed while earlier ones are
                        // already done.
                        if (!(violationIdx < ch_id.length && spcChart.contains(ch_id[violationIdx],
                                ckc_id[violationIdx], sample_id[violationIdx]))) {
                            SODConsumer.logger.error("Critical error in building i_viol_ca() input");
                            return;
                        }
                        // A violation counts as handled if a corrective action was chosen (not -1)
                        // or the comment date is above 300000; for example ca_id -1 with date 0 is
                        // unhandled, while ca_id -1 with date 400000 is handled.
                        if (-1 != ca_id_selected.value[violationIdx]
                                || 300000 < viol_comment_date.value[violationIdx]) {
                            // One handled violation is enough to drop the whole structure instead
                            // of restoring it.
                            violationHandled = true;
                        }
                        violationIdx++;
                    }
                }

                String dbgMsg;

                if (!violationHandled) {
                    // Marks the structure as restored before handing it to the controller's queue.
                    mpcStruct.restored = true;
                    structController.addChartToQueue(mpcStruct);

                    dbgMsg = "Chart serialization restored\n";
                } else {

                    // remove serialization for this chart
                    structRemover.removeMpcStruct(mpcStruct);

                    // The deletion only enters the saver's queue; the file disappears on its next
                    // cycle.
                    dbgMsg = "Chart serialization dropped because violations were handled\n";
                }

                if (SODConsumer.logger.isInfoEnabled()) {
                    mpcStruct.debugIds(dbgMsg);
                    SODConsumer.logger.info(dbgMsg);
                }

            }

        }

        /**
         * (non-Javadoc)
         * 
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            // The dialog is shown before any disk work, and the finally block hides it on every
            // exit path, including the early returns.
            showRestoreDialog();

            try {
                // filter files to accept only serialized files
                String[] serDirContent = structRemover.getSerDir().list(new FilenameFilter() {

                    /**
                     * (non-Javadoc)
                     * 
                     * @see java.io.FilenameFilter#accept(java.io.File,
                     *      java.lang.String)
                     */
                    public boolean accept(File dir, String name) {
                        // Selects by suffix only; a subdirectory with this suffix is dropped by
                        // the isFile check below.
                        return name.endsWith(SaveRestoreCharts.EXTENSION);
                    }
                });

                // list returns null when the directory cannot be read, which is treated the same
                // as an empty directory.
                if (serDirContent == null || serDirContent.length == 0) {
                    return;
                }

                // build list of serialized chart files and read them to build
                // list of w_mpc_structs
                List<File> mpcStructFiles = new ArrayList<File>(serDirContent.length);
                for (String fileName : serDirContent) {
                    File mpcStructFile = new File(structRemover.getSerDir().getAbsolutePath() + File.separator
                            + fileName);
                    if (mpcStructFile.isFile()) {
                        mpcStructFiles.add(mpcStructFile);
                    }
                }

                SODConsumer.logger.debug("number of files in restore dir = " + mpcStructFiles.size());

                if (mpcStructFiles.isEmpty()) {
                    return;
                }

                // sort chart files by last modification time, newest first
                Comparator<File> fileComparator = new Comparator<File>() {

                    /**
                     * @see java.util.Comparator#compare(java.lang.Object,
                     *      java.lang.Object)
                     */
                    public int compare(File f1, File f2) {
                        long l1 = f1.lastModified();
                        long l2 = f2.lastModified();

                        if (l1 == l2) {
                            return 0;
                        } else {
                            // Reverse order by modification time: when f1 is newer, -1 puts it
                            // first, so the newest files are read first.
                            return (l1 < l2) ? 1 : -1;
                        }
                    }
                };

                // Copied into an array so that Arrays.sort can apply the comparator.
                File[] mpcStructFileArray = mpcStructFiles.toArray(new File[0]);
                Arrays.sort(mpcStructFileArray, fileComparator);

                SODConsumer.logger.debug("number of ordered files in restore dir  = " + mpcStructFileArray.length);

                List<w_mpc_params> mpcStructList = new ArrayList<w_mpc_params>();

                for (File mpcStructFile : mpcStructFileArray) {
                    try {
                        // Any file that cannot be read or whose class is unknown stops the whole
                        // restore, so none of the charts read so far are restored.
                        w_mpc_params mpcStruct = (w_mpc_params) Utilities.deserializeFromFile(mpcStructFile
                                .getAbsolutePath());
                        mpcStructList.add(mpcStruct);
                    } catch (IOException ex) {
                        SODConsumer.logger.error("", ex);
                        return;
                    } catch (ClassNotFoundException ex) {
                        SODConsumer.logger.error("", ex);
                        return;
                    }
                }

                SODConsumer.logger.debug("number of deserialized structures in restore dir  = "
                        + mpcStructList.size());

                try {
                    // Only UserException from the server is caught here; the dialog is hidden
                    // afterwards by the finally block.
                    this.restore(mpcStructList);
                } catch (UserException ex) {
                    SODConsumer.logger.error("Cannot restore chart (server down?, chart deleted?)", ex);
                }
            } finally {
                hideRestoreDialog();
            }
        }

        /**
         * Show restoration dialog
         */
        void showRestoreDialog() {
            if (restoreDialog != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        restoreDialog.setVisible(true);
                        restoreDialog.toFront();
                    }
                });
            }

            // The progress animation is driven by the overridden setVisible below, so showing the
            // dialog starts it and hiding the dialog stops it.
            final ProgressIndicator progressBar = new ProgressIndicator(false);

            // The parent is the JFrame that contains the controller panel, or null if the panel is
            // not yet inside one.
            JFrame parentFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, structController);
            // The false argument makes the dialog non-modal, so showing it does not block the
            // restore thread.
            restoreDialog = new JDialog(parentFrame, Localizer.localize(this, "label.pls_wait_", "Please wait..."),
                    false) {

                private static final long serialVersionUID = 0L;

                @Override
                public void setVisible(boolean b) {
                    if (b) {
                        progressBar.startProgressDisplay("");
                    } else {
                        progressBar.stopProgressDisplay();
                    }
                    super.setVisible(b);
                }
            };

            // The user cannot close the dialog; it goes away only through hideRestoreDialog.
            restoreDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

            // add panes
            restoreDialog.setSize(250, 120);
            // Centered after setSize, so the placement uses the final 250 by 120 dimensions.
            SomeUtilities.centerDialog(restoreDialog);
            JLabel msgLabel = new JLabel(Localizer.localize(this, "label.restoring_charts_", "Restoring charts..."),
                    JLabel.CENTER);
            JPanel msgPanel = new JPanel();
            msgPanel.add(msgLabel);
            JPanel progressPanel = new JPanel();
            progressPanel.add(progressBar);

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(msgPanel, BorderLayout.NORTH);
            panel.add(progressPanel, BorderLayout.CENTER);

            restoreDialog.getContentPane().add(panel);

            // Showing the dialog is posted to the Swing event thread; the components were built on
            // this thread before it became visible.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    restoreDialog.setVisible(true);
                    restoreDialog.toFront();
                }
            });

        }

        /**
         * Hide restoration dialog
         */
        void hideRestoreDialog() {
            if (restoreDialog != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        restoreDialog.setVisible(false);
                        // setVisible(false) runs first so the overridden method stops the progress
                        // indicator, then dispose releases the window.
                        restoreDialog.dispose();
                    }
                });
            }
        }
    }
}
