package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataAlarm;

import org.omg.CORBA.UserException;

/**
 * An implementation of {@link IAlarm}.
 *
 */
final class Alarm extends ValuationEvent implements IAlarm {
    
    /** An empty array of alarms, constant. */
    static final IAlarm[] NO_ALARMS = new IAlarm[0];
    
    /**
     * Initializes given alarm event and adds it to given
     * event folder.
     * 
     * @param newAlarmDataObject Alarm data object corresponding
     *          to this alarm
     * @param eventFolder Event folder containing this alarm
     * @throws ServerException An exception occurred on the server
     * @throws CommunicationException An exception occurred during communication
     *          with the server
     */
    Alarm(DataAlarm newAlarmDataObject,
        IEventFolder eventFolder) throws ServerException, CommunicationException {
        super(newAlarmDataObject, eventFolder);
    }
    
    @Override
    public AlarmConfig getConfig() throws ServerException, CommunicationException {
        // Details are fetched before owner, division and the fields read by fillConfig are taken
        // from the data object. Both UserException and RuntimeException go through the mapper to
        // become API exceptions.
        try {
            getDataObject().fetchDetails();
        } catch (UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        AlarmConfig config =
            new AlarmConfig(getDataObject().getOwner(), getDataObject().getDivision());
        fillConfig(config);
        return config;
    }
    
    @Override
    public void setConfig(AlarmConfig config) throws
            CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        // Permission is checked before validation, so a caller without write access gets
        // NotPermittedException even for an invalid config.
        if (!isWriteAllowed()) {
            throw new NotPermittedException("No write permission for SPACE Alarm object " + getId());
        }
        // Validation runs as an update (insert false) before applyConfig, so an invalid config
        // leaves the data object unchanged and nothing is sent by update.
        checkConfig(config, false);
        applyConfig(config);
        // Apply changed attributes
        update();
    }
    
    /**
     * Superclass fields are filled first, then the alarm text.
     */
    void fillConfig(AlarmConfig config) {
        super.fillConfig(config);
        DataAlarm alarmObject = (DataAlarm)getDataObject();
        config.setText(alarmObject.getText());
    }
    
    void applyConfig(AlarmConfig config) {
        super.applyConfig(config);
        DataAlarm alarmObject = (DataAlarm)getDataObject();
        alarmObject.setText(config.getText());
    }
    
    void checkConfig(AlarmConfig config, boolean insert) throws InvalidConfigException {
        super.checkConfig(config, insert);

        String s = config.getText();
        
        // Text is required, 1 to 2000 chars as counted by String.length.
        if ((s == null) || (s.length() == 0)) {
            throw new InvalidConfigException("<Text> is empty");
        }
        
        if (s.length() > 2000) {
            throw new InvalidConfigException("<Text> is too long");
        }
        
    }
}
