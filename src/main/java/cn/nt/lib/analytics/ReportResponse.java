/*
 * Reply shape for the report endpoints, filled by Gson through public fields. ReportCallback reads
 * data.ztid from it to store a device ztid.
 */
package cn.nt.lib.analytics;

import java.io.Serializable;

/**
 * 服务器返回的基本属性
 */
public class ReportResponse extends BaseResponse {

    public Credentials data;

    public Credentials getData() {
        return data;
    }

    /**
     * Serializable holder whose fields stay null when their keys are absent from the reply.
     */
    public static class Credentials implements Serializable {


        /**
         * Field names must match the JSON keys exactly, case included, since the default Gson used
         * by JsonUtils maps fields by name.
         */
        public String AccessKeyId;
        public String AccessKeySecret;
        public String Expiration;
        public String SecurityToken;
        public String ztid;
        public Integer StatusCode;

        public Credentials() {
        }

        public String getAccessKeyId() {
            return this.AccessKeyId;
        }

        public String getAccessKeySecret() {
            return this.AccessKeySecret;
        }

        public String getExpiration() {
            return this.Expiration;
        }

        public String getSecurityToken() {
            return this.SecurityToken;
        }

        public String getZtid() {
            return this.ztid;
        }
    }
}
