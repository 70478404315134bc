/*
 * Serializable bank entry with id, bankid and name plus a checked flag the client keeps for
 * selection, so a whole entry can travel as an Intent extra.
 */
package com.brilalix.driver.bean;

import java.io.Serializable;

/*描述：银行实体类
*/
public class BankBean implements Serializable {
    private String id;
    //总开户行id
    private String bankid;
    private String name;
    //是否选中，仅客户端使用
    private boolean checked;

    public BankBean() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
