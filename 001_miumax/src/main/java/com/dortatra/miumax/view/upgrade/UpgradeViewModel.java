/*
 * Loads a firmware file and sends it to the connected device through BootloaderController.
 * loadFile first parses the file as Intel HEX, storing 256-byte flash chunks (PFM) and 32-byte
 * EEPROM chunks (DFM) on the "store" side, and otherwise as a list of bytes stored as 256-byte EFM
 * chunks. upgrade sends the first chunk to the "device" side, and each later chunk is sent from
 * the "rx" handler when the previous request is answered, with the shared index field walking the
 * sorted lists. For an MCU file upgrade first requests the bootloader and resumes on a read.info
 * reply.
 */
package com.dortatra.miumax.view.upgrade;

import com.dortatra.miumax.controller.BootloaderController;
import com.dortatra.miumax.controller.DeviceInfoController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.DeviceStatus;
import com.dortatra.miumax.i18n.I18N;
import com.dortatra.miumax.model.dto.DFMDTO;
import com.dortatra.miumax.model.dto.EFMDTO;
import com.dortatra.miumax.model.dto.OperationDTO;
import com.dortatra.miumax.model.dto.PFMDTO;
import com.dortatra.miumax.scopes.DeviceScope;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.inject.Inject;

public class UpgradeViewModel implements ViewModel {
    // 查询hex中内存标记
    public final static String PROGRAM_MEMORY = "00";
    /**
     * 01 is the end-of-file record type and 04 the extended linear address record, whose two data
     * bytes give the upper 16 address bits.
     */
    public final static String END_WORDS = "01";
    public final static String EXTENDED_MEMORY = "04";

    // 查询hex中扩展标记
    public final static String FLASH_WORDS = "0000";
    /**
     * Marks the EEPROM range: returnExtendedWordType maps an upper address of 0x20–0x2F to this
     * key, and loadMcuHexFile then sends data bytes to the EEPROM buffer.
     */
    public final static String MCU_FLASH_WORDS = "0020";
    /**
     * Upper addresses 0x30–0x3F; loadMcuHexFile keeps no data bytes while in this range.
     */
    public final static String CONFIGURATION_WORDS = "0030";

    // 全ff的空白数据块，用于跳过未写入的Flash块
    private static final String[] blankChunk = new String[256];

    static {
        Arrays.fill(blankChunk, "ff");
    }


    // 文件对象
    private final ObjectProperty<File> fileObjectProperty = new SimpleObjectProperty<>();

    @InjectScope
    private DeviceScope deviceScope;

    @Inject
    private DeviceInfoController deviceInfoController;

    @Inject
    private BootloaderController bootloaderController;

    /**
     * Status shown to the view; initialize binds it to the scope's device, giving DISCONNECTED
     * when there is none.
     */
    private ObjectProperty<DeviceStatus> deviceStatus;
    private BooleanProperty fileLoading;
    private BooleanProperty upgrading;
    private StringProperty filePath;
    private StringProperty notice;

    /**
     * Chunk lists fetched from the store by upgrade and sorted by address; the rx handler reads
     * the entry at index for each reply.
     */
    private List<PFMDTO> PFMs;
    private List<DFMDTO> DFMs;
    private List<EFMDTO> EFMs;
    /**
     * Byte count of the DSP file loaded last; upgrade drops stored EFM blocks at or beyond it.
     */
    private int efmLength = 0;

    /**
     * Cursor into whichever list is being sent: writePFM, writeDFM and writeEFM reset it to 0, and
     * each verified or acknowledged chunk advances it by one.
     */
    private int index = 0;

    /**
     * Set while waiting for the device to enter its bootloader, so a read.info reply reruns
     * upgrade and a device.offline message is not taken as failure.
     */
    private boolean intoBootLoader = false;

    public void initialize() {
        // Only deviceProperty is a dependency, so the value is recomputed when the device object
        // is replaced.
        deviceStatusProperty().bind(Bindings.createObjectBinding(
                () -> {
                    if (deviceScope.getDevice() == null) {
                        return DeviceStatus.DISCONNECTED;
                    } else {
                        return deviceScope.getDevice().getStatus();
                    }
                },
                deviceScope.deviceProperty()
        ));
        deviceStatusProperty().addListener(((observable, oldValue, newValue) -> {
            // A device that reaches the bootloader during an upgrade gets the file reparsed into
            // the store and upgrade rerun, which takes the PFM path since the status is not APP.
            if(newValue == DeviceStatus.BOOTLOADER && isUpgrading()){
                loadMcuHexFile(fileObjectProperty.get());
                upgrade();
            }
        }));
        deviceScope.subscribe("rx", (topic, args) -> {
            // Replies are handled unless a device is present with status FACTORY_RESET; the empty
            // branch falls through to the switch.
            if (deviceScope.getDevice() == null || deviceScope.getDevice().getStatus() == null || !deviceScope.getDevice().getStatus().equals(DeviceStatus.FACTORY_RESET)) {
            } else {
                return;
            }
            OperationDTO operationDTO = (OperationDTO) args[0];
            switch (operationDTO.getRequestContent()) {
                // Each written PFM is read back from the device before the next one is sent.
                case "write.pfm" -> bootloaderController.getPFM(deviceScope.getDevice().getId(), "device", PFMs.get(index).getAddress());
                case "read.pfm" -> {
                    // A match advances to the next chunk; the percentage counts PFM and DFM chunks
                    // together, e.g. 10 PFMs and 8 DFMs give 1*100/18 = 5% after the first. A
                    // mismatch ends the upgrade and sets the status to BOOTLOADER.
                    if (bootloaderController.getPFM(deviceScope.getDevice().getId(), "store", PFMs.get(index).getAddress()).getPfm().equals(PFMs.get(index).getPfm())) {
                        index++;
                        setNotice(resourceBundle.getString("window.upgrade.upgrading") + " (" + (index * 100 / (PFMs.size() + DFMs.size())) + "%) ...");
                        if (index < PFMs.size()) {
                            bootloaderController.setPFM(deviceScope.getDevice().getId(), "device", PFMs.get(index).getAddress(), PFMs.get(index).getPfm());
                        } else {
                            // After the last PFM the DFM phase starts, with index reset to 0.
                            writeDFM();
                        }
                    } else {
                        setUpgrading(false);
                        setNotice(resourceBundle.getString("window.upgrade.upgradeFail"));
                        deviceScope.getDevice().setStatus(DeviceStatus.BOOTLOADER);
                    }
                }
                case "write.dfm" -> bootloaderController.getDFM(deviceScope.getDevice().getId(), "device", DFMs.get(index).getAddress());
                case "read.dfm" -> {
                    if (bootloaderController.getDFM(deviceScope.getDevice().getId(), "store", DFMs.get(index).getAddress()).getDfm().equals(DFMs.get(index).getDfm())) {
                        index++;
                        // Progress continues from the PFM count, e.g. after the fourth DFM (index
                        // now 4) of 8, following 10 PFMs: (4+10)*100/18 = 77%.
                        setNotice(resourceBundle.getString("window.upgrade.upgrading") + " (" + (index + PFMs.size()) * 100 / (PFMs.size() + DFMs.size()) + "%) ...");
                        if (index < DFMs.size()) {
                            bootloaderController.setDFM(deviceScope.getDevice().getId(), "device", DFMs.get(index).getAddress(), DFMs.get(index).getDfm());
                        } else {
                            // Once every DFM is verified, unmark is sent; its write.unmark reply
                            // reboots the device.
                            bootloaderController.unmark(deviceScope.getDevice().getId());
                        }
                    } else {
                        setUpgrading(false);
                        setNotice(resourceBundle.getString("window.upgrade.upgradeFail"));
                        deviceScope.getDevice().setStatus(DeviceStatus.BOOTLOADER);
                    }
                }
                // The EFM sequence is init, then start, then one write per block, then efmEnd, and
                // the status becomes APP.
                case "write.init" -> bootloaderController.efmStart(deviceScope.getDevice().getId());
                // Both EFM sends pass 256 as the length, including for a shorter last block.
                case "write.start" -> bootloaderController.setEFM(deviceScope.getDevice().getId(), "device", EFMs.get(index).getAddress(), 256, EFMs.get(index).getEfm());
                case "write.efm" -> {
                    index++;
                    // EFM blocks are acknowledged, not read back; e.g. the 3rd of 12 gives
                    // 3*100/12 = 25%.
                    setNotice(resourceBundle.getString("window.upgrade.upgrading") + " (" + (index * 100 / EFMs.size()) + "%) ...");
                    if (index < EFMs.size()) {
                        bootloaderController.setEFM(deviceScope.getDevice().getId(), "device", EFMs.get(index).getAddress(), 256, EFMs.get(index).getEfm());
                    } else {
                        bootloaderController.efmEnd(deviceScope.getDevice().getId());
                        setUpgrading(false);
                        setNotice(resourceBundle.getString("window.upgrade.upgradeSuccess"));
                        deviceScope.getDevice().setStatus(DeviceStatus.APP);
                    }
                }
                case "write.unmark" -> {
                    // The MCU upgrade ends here: reboot is requested and success reported without
                    // waiting for a further reply.
                    bootloaderController.reboot(deviceScope.getDevice().getId());
                    setUpgrading(false);
                    setNotice(resourceBundle.getString("window.upgrade.upgradeSuccess"));
                }
                case "read.info" -> {
                    // upgrade clears the flag first; if the status is no longer APP it takes the
                    // PFM path, and if still APP it requests the bootloader again.
                    if (intoBootLoader) {
                        upgrade();
                    }
                }
            }
        });
        deviceScope.subscribe("device.offline", (topic, args) -> {
            // Going offline is expected while switching to the bootloader, so only other
            // disconnects during an upgrade count as failure.
            if (isUpgrading() && !intoBootLoader) {
                setUpgrading(false);
                setNotice(resourceBundle.getString("window.upgrade.upgradeFail"));
            }
        });
    }

    /**
     * Picks the path from the current status and the kind of file loaded: from APP, a DSP file is
     * sent at once while an MCU file first needs the bootloader; outside APP, a DSP file fails and
     * an MCU file is written as PFM then DFM chunks. Notices set through Platform.runLater are
     * applied on the FX thread.
     */
    public void upgrade() {
        intoBootLoader = false;
        if (deviceStatusProperty().get().equals(DeviceStatus.APP)) {
            if (isEFM) {
                Platform.runLater(() -> setNotice(resourceBundle.getString("window.upgrade.init")));
                EFMs = bootloaderController.EFMs(deviceScope.getDevice().getId());
                // Only the blocks of the file loaded last: the store also keeps the init, start and
                // end records (addresses -1 to -3) and the later blocks of a longer earlier file.
                EFMs.removeIf(efm -> efm.getAddress() < 0 || efm.getAddress() >= efmLength);
                // Sorting by address makes index order follow file order, since addresses are byte
                // offsets.
                EFMs.sort(Comparator.comparing(EFMDTO::getAddress));
                writeEFM();
            } else {
                intoBootLoader = true;
                Platform.runLater(() -> setNotice(resourceBundle.getString("window.upgrade.init")));
                // The transfer itself starts when upgrade runs again, from a read.info reply or a
                // BOOTLOADER status.
                deviceInfoController.intoBootloader(deviceScope.getDevice().getId());
            }
        } else if (isEFM) {
            setUpgrading(false);
            Platform.runLater(() -> setNotice(resourceBundle.getString("window.upgrade.upgradeFail")));
        } else {
            PFMs = bootloaderController.PFMs(deviceScope.getDevice().getId());
            PFMs.sort(Comparator.comparing(PFMDTO::getAddress));
            DFMs = bootloaderController.DFMs(deviceScope.getDevice().getId());
            DFMs.sort(Comparator.comparing(DFMDTO::getAddress));
            // When the store holds no chunks, the file recorded last is parsed again and both
            // lists are fetched anew.
            if (PFMs.isEmpty() && DFMs.isEmpty()) {
                loadMcuHexFile(fileObjectProperty.get());
                PFMs = bootloaderController.PFMs(deviceScope.getDevice().getId());
                PFMs.sort(Comparator.comparing(PFMDTO::getAddress));
                DFMs = bootloaderController.DFMs(deviceScope.getDevice().getId());
                DFMs.sort(Comparator.comparing(DFMDTO::getAddress));
            }
            // writePFM reads PFMs.get(0), so at least one PFM chunk must exist here.
            writePFM();
        }
    }

    /**
     * Starts the PFM phase; the rx handler sends each later chunk once the previous one is written
     * and verified.
     */
    public void writePFM() {
        setUpgrading(true);
        deviceScope.getDevice().setStatus(DeviceStatus.UPDATE);
        index = 0;
        bootloaderController.setPFM(deviceScope.getDevice().getId(), "device", PFMs.get(index).getAddress(), PFMs.get(index).getPfm());
    }

    public void writeDFM() {
        // With no DFM chunks the EEPROM phase is skipped and unmark is sent at once.
        if (DFMs.isEmpty()) {
            bootloaderController.unmark(deviceScope.getDevice().getId());
        } else {
            index = 0;
            bootloaderController.setDFM(deviceScope.getDevice().getId(), "device", DFMs.get(index).getAddress(), DFMs.get(index).getDfm());
        }
    }

    /**
     * The first block is not sent here: the rx handler sends it after the init and start requests
     * are answered.
     */
    public void writeEFM() {
        setUpgrading(true);
        deviceScope.getDevice().setStatus(DeviceStatus.UPDATE);
        index = 0;
        bootloaderController.efmInit(deviceScope.getDevice().getId());
    }


    /**
     * Properties are created lazily on first access, so getters and setters work before any
     * binding; the status starts as DISCONNECTED.
     */
    public ObjectProperty<DeviceStatus> deviceStatusProperty() {
        if (deviceStatus == null) {
            deviceStatus = new SimpleObjectProperty<>(DeviceStatus.DISCONNECTED);
        }
        return deviceStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatusProperty().get();
    }

    public BooleanProperty fileLoadingProperty() {
        if (fileLoading == null) {
            fileLoading = new SimpleBooleanProperty(false);
        }
        return fileLoading;
    }

    public boolean isFileLoading() {
        return fileLoadingProperty().get();
    }

    public void setFileLoading(boolean loading) {
        fileLoadingProperty().set(loading);
    }

    public BooleanProperty upgradingProperty() {
        if (upgrading == null) {
            upgrading = new SimpleBooleanProperty(false);
        }
        return upgrading;
    }

    public boolean isUpgrading() {
        return upgradingProperty().get();
    }

    public void setUpgrading(boolean isUpgrading) {
        upgradingProperty().set(isUpgrading);
    }

    public StringProperty noticeProperty() {
        if (notice == null) {
            // The first read takes its default text from resourceBundle, so setResourceBundle must
            // run before it for the injected bundle to be used.
            notice = new SimpleStringProperty(resourceBundle.getString("window.upgrade.fileEmpty"));
        }
        return notice;
    }

    public String getNotice() {
        return noticeProperty().get();
    }

    public void setNotice(String text) {
        noticeProperty().set(text);
    }

    public StringProperty filePathProperty() {
        if (filePath == null) {
            filePath = new SimpleStringProperty();
        }
        return filePath;
    }

    public String getFilePath() {
        return filePathProperty().get();
    }

    public void setFilePath(String path) {
        filePathProperty().set(path);
    }

    /**
     * True only when the last file failed MCU parsing and passed DSP parsing; upgrade uses it to
     * pick the EFM path.
     */
    private boolean isEFM = false;

    /**
     * The MCU parser is tried first; a DSP file fails it at its first non-blank line, which starts
     * with '0' rather than ':'. Each parser writes its chunks to the store when it succeeds, so a
     * loaded file is in the store before upgrade runs.
     */
    public void loadFile(File file) {
        isEFM = false;
        if (file != null) {
            setFilePath(file.getAbsolutePath());
            if (loadMcuHexFile(file)) {
                setNotice(resourceBundle.getString("window.upgrade.fileLoadSuccess"));
            } else if (loadDspHexFile(file)) {
                isEFM = true;
                setNotice(resourceBundle.getString("window.upgrade.fileLoadSuccess"));
            } else {
                setNotice(resourceBundle.getString("window.upgrade.fileLoadFail"));
            }
        }
    }

    /**
     * load the MCU .hex file
     *
     * @param file .hex File
     * @return false when a line does not start with ':' or the file cannot be read
     */
    public boolean loadMcuHexFile(File file) {
        // Recorded before parsing so that upgrade and the BOOTLOADER listener can reparse the same
        // file.
        fileObjectProperty.set(file);
        // loading file
        setFileLoading(true);
        // flash
        Map<Integer, String[]> flashSegments = new HashMap<>();
        // eeprom
        String[] eeprom = createEmptyEEPromBuffer();
        // Data before any 04 record goes to flash block 0.
        String memoryType = "MCU_FLASH";

        Integer blockAddress = 0x0000;

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String memory;
            while ((memory = reader.readLine()) != null) {
                // A blank line, such as one at the end of the file, holds no record.
                if (memory.isBlank()) continue;
                // This return comes before any chunk is stored, as storing happens only after the
                // loop; it is how a DSP file is rejected.
                if (memory.charAt(0) != ':') {
                    setFileLoading(false);
                    return false;
                }
                System.out.println(memory);
                McuHexFormat data = new McuHexFormat(memory);
                // Record layout is ':LLAAAATT' then data: e.g. ':02001000ABCD…' has length 02,
                // address 0010, type 00 and bytes ab and cd, stored at offsets 0x10 and 0x11.
                switch (data.returnMemoryType()) {
                    case EXTENDED_MEMORY -> {
                        switch (data.returnExtendedWordType().getKey()) {
                            case FLASH_WORDS -> {
                                memoryType = "MCU_FLASH";
                                // E.g. an extended record with data 0001 selects flash block 1, so
                                // the following addresses land in a second 64K buffer.
                                blockAddress = data.returnExtendedWordType().getValue();
                            }
                            case MCU_FLASH_WORDS -> {
                                memoryType = "MCU_EEPROM";
                            }
                            case CONFIGURATION_WORDS -> {
                                memoryType = "MCU_CONFIG";
                            }
                        }
                    }
                    // An end record carries length 00 and so adds no bytes.
                    case END_WORDS, PROGRAM_MEMORY -> {
                        // This local index is the byte offset in the current buffer and hides the
                        // field of the same name; it advances with each data byte.
                        int index = Integer.parseInt(data.returnMemoryAddress(), 16);
                        for (int i = 0; i < Integer.parseInt(data.returnMemoryLength(), 16); i++) {
                            switch (memoryType) {
                                case "MCU_FLASH" -> {
                                    // save Flash data
                                    flashSegments.computeIfAbsent(blockAddress, k -> createEmptyFlashBuffer());
                                    flashSegments.get(blockAddress)[index++] = data.returnMemoryData(i);
                                }
                                case "MCU_EEPROM" -> {
                                    // save EEPROM data
                                    eeprom[index++] = data.returnMemoryData(i);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be read in full is not loaded.
            setFileLoading(false);
            return false;
        }

        // store Flash data
        flashSegments.forEach((block, segment) -> {
            // Each 64K block is stored in 256-byte chunks; a chunk equal to blankChunk (all "ff")
            // is never stored.
            for (int i = 0; i < segment.length; i += 256) {
                String[] chunk = Arrays.copyOfRange(segment, i, i + 256);
                if (!Arrays.equals(chunk, blankChunk)) {
                    // The address joins block and offset, e.g. block 1 with a chunk at 0x200 gives
                    // 0x200 + (1 << 16) = 0x10200; bytes are sent as space-separated hex pairs.
                    bootloaderController.setPFM(deviceScope.getDevice().getId(), "store", i + (block << 16), String.join(" ", chunk));
                }
            }
        });

        // store EEPROM data
        for (int i = 0; i < eeprom.length; i += 32) {
            // The 256-byte EEPROM buffer always yields eight 32-byte chunks at 0, 32, …, 224,
            // blank ones included, so a file without EEPROM data still stores eight all-ff chunks.
            String[] chunk = Arrays.copyOfRange(eeprom, i, i + 32);
            bootloaderController.setDFM(deviceScope.getDevice().getId(), "store", i, String.join(" ", chunk));
        }

        // file load complete
        setFileLoading(false);
        // Set here as well because upgrade and the BOOTLOADER listener call this method directly.
        setFilePath(file.getAbsolutePath());
        return true;
    }

    private boolean loadDspHexFile(File file) {
        fileObjectProperty.set(file);
        // loading file
        setFileLoading(true);
        List<String> efmBytes = new ArrayList<>();
        int efmByteCount = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String memory;
            while ((memory = reader.readLine()) != null) {
                if (memory.isBlank()) continue;
                // Lines must start with '0', as in '0x1F, 0x2A,'; a line starting with ':' is
                // rejected here.
                if (memory.charAt(0) != '0') {
                    setFileLoading(false);
                    return false;
                }
                // Spaces, commas and 0x prefixes are stripped, leaving hex digit pairs: '0x1F,
                // 0x2A,' becomes '1F2A', giving bytes 1f and 2a.
                memory = memory.replaceAll(" ", "").replaceAll(",", "").replaceAll("0x", "").replaceAll("\\n", "");
                DspHexFormat data = new DspHexFormat(memory);
                for (int i = 0; i < data.returnMemoryLength(); i++) {
                    // Inserting at efmByteCount, which equals the list size, appends in file
                    // order.
                    efmBytes.add(efmByteCount, String.format("%02x", data.returnMemoryData(i)));
                    efmByteCount++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be read in full is not loaded.
            setFileLoading(false);
            return false;
        }
        efmLength = efmByteCount;
        for (int i = 0; i < efmByteCount; i += 256) {
            // The last chunk may be shorter: 600 bytes give chunks at 0, 256 and 512 of 256, 256
            // and 88 bytes.
            String[] chunk = Arrays.copyOfRange(efmBytes.toArray(new String[0]), i, Math.min(i + 256, efmByteCount));
            // The address is the chunk's byte offset, as for the PFM chunks.
            bootloaderController.setEFM(deviceScope.getDevice().getId(), "store", i, 256, String.join(" ", chunk));
        }
        // file load complete
        setFileLoading(false);
        setFilePath(file.getAbsolutePath());
        return true;
    }


    private static class McuHexFormat {
        public String memory;

        public McuHexFormat(String memory) {
            this.memory = memory;
        }

        public Map.Entry<String, Integer> returnExtendedWordType() {
            // Characters 9–12 are the first two data bytes, the upper address of an 04 record:
            // below 0x20 is flash, 0x20–0x2F EEPROM and 0x30–0x3F configuration; any other value
            // gives an empty key that no case matches.
            int address = Integer.parseInt(memory.substring(9, 13), 16);
            if (address >= 0 && address < 0x20) {
                return Map.entry(FLASH_WORDS, address);
            } else if (address >= 0x20 && address < 0x30) {
                return Map.entry(MCU_FLASH_WORDS, address);
            } else if (address >= 0x30 && address < 0x40) {
                return Map.entry(CONFIGURATION_WORDS, address);
            } else {
                return Map.entry("", 0);
            }
        }

        /**
         * Positions follow the ':LLAAAATT' layout, and results are lower-cased to match the
         * constants and buffer contents.
         */
        public String returnMemoryType() {
            return memory.substring(7, 9).toLowerCase();
        }

        public String returnMemoryLength() {
            return memory.substring(1, 3).toLowerCase();
        }

        public String returnMemoryAddress() {
            return memory.substring(3, 7).toLowerCase();
        }

        public String returnMemoryData(int byteIndex) {
            return memory.substring(9 + byteIndex * 2, 11 + byteIndex * 2).toLowerCase();
        }

    }

    private static class DspHexFormat {
        public String memory;

        public DspHexFormat(String memory) {
            this.memory = memory;
        }


        public int returnMemoryLength() {
            // An odd trailing digit is dropped by the integer division.
            return memory.length() / 2;
        }

        public int returnMemoryData(int byteIndex) {
            return hexToInt(memory.substring(byteIndex * 2, 2 + byteIndex * 2));
        }

        /**
         * Only 0–9 and A–F, in either case, add value; other characters add nothing, e.g. "1F"
         * and "1f" give 31.
         */
        private int hexToInt(String hex) {
            hex = hex.toUpperCase();
            int intValue = 0;
            int n = 0;
            // n counts positions from the right, including characters that add nothing, e.g. 'G1'
            // gives 1.
            for (int i = hex.length() - 1; i >= 0; i--) {
                if (hex.charAt(i) >= '0' && hex.charAt(i) <= '9') {
                    intValue += (hex.charAt(i) - 48) * (int) Math.pow(16, n);
                } else if (hex.charAt(i) >= 'A' && hex.charAt(i) <= 'F') {
                    intValue += (hex.charAt(i) - 65 + 10) * (int) Math.pow(16, n);
                }
                n++;
            }
            return intValue;
        }
    }

    /**
     * create a buffer for Flash writing
     *
     * @return a new buffer
     */
    private String[] createEmptyFlashBuffer() {
        // One full 64K block pre-filled with ff, so unwritten bytes match blankChunk and are
        // skipped when storing.
        String[] content = new String[0x10000];
        for (int i = 0; i < 0x10000; i++) {
            content[i] = "ff";
        }
        return content;
    }

    /**
     * create a buffer for EEPROM writing
     *
     * @return a new buffer
     */
    private String[] createEmptyEEPromBuffer() {
        // 256 ff bytes, split into eight DFM chunks when storing.
        String[] content = new String[0x100];
        for (int i = 0; i < 0x100; i++) {
            content[i] = "ff";
        }
        return content;
    }

    /**
     * Defaults to I18N's bundle; the view replaces it through setResourceBundle before the notice
     * is first read.
     */
    private ResourceBundle resourceBundle = I18N.getBundle();

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }
}
