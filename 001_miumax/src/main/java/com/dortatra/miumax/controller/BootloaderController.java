/*
 * Drives the bootloader operations and the PFM, DFM and EFM memory areas of a device. Commands
 * such as unmark, reboot and the EFM init, start and end are sent with storage fixed to "device".
 * Reads and writes of a memory block use the caller's storage and address. Each method fills a
 * parameter object and passes its converted form to the matching service together with the
 * property names to act on. List methods convert every service entity into its DTO.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.DFMDTO;
import com.dortatra.miumax.model.dto.EFMDTO;
import com.dortatra.miumax.model.dto.PFMDTO;
import com.dortatra.miumax.model.param.BootOperationParam;
import com.dortatra.miumax.model.param.DFMParam;
import com.dortatra.miumax.model.param.EFMParam;
import com.dortatra.miumax.model.param.PFMParam;
import com.dortatra.miumax.service.BootOperationService;
import com.dortatra.miumax.service.DFMService;
import com.dortatra.miumax.service.EFMService;
import com.dortatra.miumax.service.PFMService;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BootloaderController {   
    @Inject 
    private BootOperationService bootOperationService;
    @Inject 
    private PFMService pfmService;
    @Inject 
    private DFMService dfmService;
    @Inject 
    private EFMService efmService;

    /**
     * unmark and reboot send the same parameter and differ only in the command name passed to the
     * service.
     */
    public void unmark(String deviceId) {  // unmark
        BootOperationParam param = new BootOperationParam();
        param.setDeviceId(deviceId);
        param.setStorage("device");
        bootOperationService.setProperty(param.convertTo(), "unmark");
    }

    public void reboot(String deviceId) {  // reboot
        BootOperationParam param = new BootOperationParam();
        param.setDeviceId(deviceId);
        param.setStorage("device");
        bootOperationService.setProperty(param.convertTo(), "reboot");
    }

    /**
     * The list keeps the order the service returns, with one DTO for each entity.
     */
    public List<PFMDTO> PFMs(String deviceId) {  // PFMList
        return pfmService.listAllByDeviceId(deviceId).stream()
            .map(pfm -> new PFMDTO().convertFrom(pfm))
            .collect(Collectors.toList());
    }

    public void setPFM(String deviceId, String storage, int address, String pfm) {  // pfm
        PFMParam param = new PFMParam();
        param.setDeviceId(deviceId);
        param.setAddress(address);
        param.setPfm(pfm);
        param.setStorage(storage);
        // Only "pfm" is named, so the address and storage act as selectors and the data is the
        // written value.
        pfmService.setProperty(param.convertTo(), "pfm");
    }

    public PFMDTO getPFM(String deviceId, String storage, int address) {  // pfm
        PFMParam param = new PFMParam();
        param.setDeviceId(deviceId);
        param.setAddress(address);
        param.setStorage(storage);
        // The read names only "pfm", and the whole returned entity is converted into a PFMDTO.
        return new PFMDTO().convertFrom(pfmService.getProperty(param.convertTo(), "pfm"));
    }

    public List<DFMDTO> DFMs(String deviceId) {  // DFMList
        return dfmService.listAllByDeviceId(deviceId).stream()
            .map(dfm -> new DFMDTO().convertFrom(dfm))
            .collect(Collectors.toList());
    }

    public void setDFM(String deviceId, String storage, int address, String dfm) {  // dfm
        DFMParam param = new DFMParam();
        param.setDeviceId(deviceId);
        param.setAddress(address);
        param.setDfm(dfm);
        param.setStorage(storage);
        // This mirrors setPFM for the DFM area: the address selects the block and only "dfm" is
        // written.
        dfmService.setProperty(param.convertTo(), "dfm");
    }

    public DFMDTO getDFM(String deviceId, String storage, int address) {  // dfm
        DFMParam param = new DFMParam();
        param.setDeviceId(deviceId);
        param.setAddress(address);
        param.setStorage(storage);
        return new DFMDTO().convertFrom(dfmService.getProperty(param.convertTo(), "dfm"));
    }

    public void efmInit(String deviceId) {  // efm init
        EFMParam param = new EFMParam();
        param.setDeviceId(deviceId);
        // The init, start and end commands each set a different negative address (-1, -2 or -3)
        // next to their command name, whereas data transfers use the caller's address.
        param.setAddress(-1);
        param.setStorage("device");
        efmService.setProperty(param.convertTo(), "init");
    }

    public void efmStart(String deviceId) {  // efm start
        EFMParam param = new EFMParam();
        param.setDeviceId(deviceId);
        param.setAddress(-2);
        param.setStorage("device");
        efmService.setProperty(param.convertTo(), "start");
    }

    public void efmEnd(String deviceId) {  // efm end
        EFMParam param = new EFMParam();
        param.setDeviceId(deviceId);
        param.setAddress(-3);
        param.setStorage("device");
        efmService.setProperty(param.convertTo(), "end");
    }

    public List<EFMDTO> EFMs(String deviceId) {  // EFMList
        return efmService.listAllByDeviceId(deviceId).stream()
            .map(efm -> new EFMDTO().convertFrom(efm))
            .collect(Collectors.toList());
    }

    public void setEFM(String deviceId, String storage, int address, int size, String efm) {  // efm
        EFMParam param = new EFMParam();
        param.setDeviceId(deviceId);
        param.setAddress(address);
        param.setSize(size);
        param.setEfm(efm);
        param.setStorage(storage);
        // Size and address go with the data, but "efm" is the only property named for writing.
        efmService.setProperty(param.convertTo(), "efm");
    }

    public EFMDTO getEFM(String deviceId, String storage, int address, int size) {  // efm
        EFMParam param = new EFMParam();
        param.setDeviceId(deviceId);
        param.setAddress(address);
        param.setSize(size);
        param.setStorage(storage);
        // A single combined name, "size&efm", is passed for the read, unlike the separate names
        // used by other getProperty calls.
        return new EFMDTO().convertFrom(efmService.getProperty(param.convertTo(), "size&efm"));
    }
}
