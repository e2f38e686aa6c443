/*
 * Defines fixed Excel-import messages, each with a name, HTTP status, message id and level, plus a
 * wrapper that returns their translated texts. Through QuirkEnum, resource keys are built from
 * this class's full name and the message name. For example, EXCEL_IMPORTED reads
 * cn.branovan.common.message.MasterExcelMessage.EXCEL_IMPORTED.subject and the matching .body key.
 * toTranslatedMessage pairs a message with a TranslateService. The wrapper forwards name, status,
 * id and level unchanged, and passes the subject and body keys through the service.
 */
package cn.branovan.common.message;

import cn.branovan.common.translate.TranslateService;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.experimental.Delegate;

import org.springframework.http.HttpStatus;

/**
 * 信息模板文件
 */
@Getter
public class MasterExcelMessage implements AppHttpMessage.QuirkEnum {

    /**
     * Parent lists the getters that Delegate forwards to the wrapped message. Subject and body are
     * left out of it, so the String versions below take their place.
     */
    public static class TranslatedMessage {
        @Delegate(types = Parent.class)
        private final MasterExcelMessage masterExcelMessage;
        private final TranslateService ts;

        public String getMessageSubject() {
            return ts.translate(masterExcelMessage.getMessageSubject());
        }

        public String getMessageBodyTemplate() {
            return ts.translate(masterExcelMessage.getMessageBodyTemplate());
        }

        /**
         * Gives JSON a messageBody property that holds the same translated text as
         * getMessageBodyTemplate.
         */
        @JsonProperty
        public String getMessageBody() {
            return getMessageBodyTemplate();
        }

        TranslatedMessage(MasterExcelMessage masterExcelMessage, TranslateService ts) {
            this.ts = ts;
            this.masterExcelMessage = masterExcelMessage;
        }


        private interface Parent {
            String getName();

            HttpStatus getStatus();

            String getMessageId();

            AppMessageLevel getMessageLevel();
        }
    }


    /**
     * Supplies the name that the QuirkEnum defaults insert into the resource keys. Lombok's
     * getName returns the same field.
     */
    @Override
    public String name() {
        return name;
    }

    public MasterExcelMessage(String name, HttpStatus status, String messageId, AppMessageLevel messageLevel
    ) {
        this.name = name;
        this.status = status;
        this.messageId = messageId;
        this.messageLevel = messageLevel;

    }

    public TranslatedMessage toTranslatedMessage(TranslateService ts) {
        return new TranslatedMessage(this, ts);
    }

    /**
     * Excel上传有错
     */
    public static MasterExcelMessage EXCEL_IMPORT_HAS_ERROR =
            new MasterExcelMessage("EXCEL_IMPORT_HAS_ERROR", HttpStatus.OK,
                    "MSTEXCL002", AppMessageLevel.WARN);

    /**
     * Excel已导入
     */
    public static MasterExcelMessage EXCEL_IMPORTED =
            new MasterExcelMessage("EXCEL_IMPORTED", HttpStatus.OK,
                    "MSTEXCL001", AppMessageLevel.INFO);
    /**
     * Excel上传页签不存在
     */
    public static MasterExcelMessage EXCEL_IMPORT_SHEET_NOT_FOUND =
            new MasterExcelMessage("EXCEL_IMPORT_SHEET_NOT_FOUND", HttpStatus.BAD_REQUEST,
                    "MSTEXCL003", AppMessageLevel.ERROR);
    /**
     * 不是数字类型的值
     */
    public static MasterExcelMessage NOT_NUMERIC_VALUE =
            new MasterExcelMessage("NOT_NUMERIC_VALUE", HttpStatus.BAD_REQUEST,
                    "MSTEXCL004", AppMessageLevel.ERROR);
    /**
     * 不是日期类型的值
     */
    public static MasterExcelMessage NOT_DATE_VALUE =
            new MasterExcelMessage("NOT_DATE_VALUE", HttpStatus.BAD_REQUEST,
                   "MSTEXCL005", AppMessageLevel.ERROR);
    /**
     * 不是文本类型的值
     */
    public static MasterExcelMessage NOT_STRING_VALUE =
            new MasterExcelMessage("NOT_STRING_VALUE", HttpStatus.BAD_REQUEST,
                   "MSTEXCL006", AppMessageLevel.ERROR);
    /**
     * Follows the rule every constant here keeps: ERROR entries answer BAD_REQUEST, while the INFO
     * and WARN entries answer OK.
     */
    public static MasterExcelMessage DATE_FORMAT_UNSUPPORTED =
            new MasterExcelMessage("DATE_FORMAT_UNSUPPORTED", HttpStatus.BAD_REQUEST,
                   "MSTEXCL007", AppMessageLevel.ERROR);
    /**
     * EXCEL导入错误
     */
    public static MasterExcelMessage EXCEL_IMPORT_ERROR =
            new MasterExcelMessage("EXCEL_IMPORT_ERROR", HttpStatus.BAD_REQUEST,
                   "MSTEXCL008", AppMessageLevel.ERROR);

    /**
     * Set once by the constructor. Lombok's Getter turns these fields into the getters that
     * AppHttpMessage requires and that TranslatedMessage forwards.
     */
    private String name;
    private HttpStatus status;
    private String messageId;
    private AppMessageLevel messageLevel;
}
