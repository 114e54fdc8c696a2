/*
 * Holds one account transaction record as a Serializable bean. It covers payment-gateway
 * references, cheque and bank details, and the referral code used with the member who used it,
 * plus an invoice PDF reference. Every field is a String that starts as "", so a getter returns
 * null only if a setter was given null.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping fields changes it, and copies serialized before the change can no longer be
 * read.
 */
public class AccountHistory implements Serializable {

    /**
     * Fields are package-private, so code in the same package can read or write them without the
     * accessors.
     */
    String id = "";
    String MembershipId = "";
    String TransactionId = "";
    /**
     * The date is kept as unparsed text; any formatting or comparison is left to callers.
     */
    String TransactionDate = "";
    String TransactonType = "";
    /**
     * The amount is text, not a number, so callers must parse it before doing arithmetic, and an
     * unset amount is "", which fails numeric parsing.
     */
    String Amount = "";
    String ModeOfTransaction = "";
    /**
     * The gateway fields describe online payments; the cheque, bank and branch fields describe
     * cheque payments, and nothing here enforces which group is filled.
     */
    String PGName = "";
    String PGRefNo = "";
    String PGTransID = "";
    String PGTransMsg = "";
    String ChequeNo = "";
    String Bank = "";
    String Branch = "";
    /**
     * The referral fields record which code was used and the membership ID and name of whoever
     * used it.
     */
    String ReferralCodeUsed = "";
    String UsedByMembershipID = "";
    String UsedByName = "";
    String Description = "";
    /**
     * Its accessors use the same underscored name, unlike the other fields' accessors.
     */
    String pdf_invoice="";

    public String getPdf_invoice() {
        return pdf_invoice;
    }

    public void setPdf_invoice(String pdf_invoice) {
        this.pdf_invoice = pdf_invoice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMembershipId() {
        return MembershipId;
    }

    public void setMembershipId(String membershipId) {
        MembershipId = membershipId;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getTransactonType() {
        return TransactonType;
    }

    public void setTransactonType(String transactonType) {
        TransactonType = transactonType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getModeOfTransaction() {
        return ModeOfTransaction;
    }

    public void setModeOfTransaction(String modeOfTransaction) {
        ModeOfTransaction = modeOfTransaction;
    }

    public String getPGName() {
        return PGName;
    }

    public void setPGName(String PGName) {
        this.PGName = PGName;
    }

    public String getPGRefNo() {
        return PGRefNo;
    }

    public void setPGRefNo(String PGRefNo) {
        this.PGRefNo = PGRefNo;
    }

    public String getPGTransID() {
        return PGTransID;
    }

    public void setPGTransID(String PGTransID) {
        this.PGTransID = PGTransID;
    }

    public String getPGTransMsg() {
        return PGTransMsg;
    }

    public void setPGTransMsg(String PGTransMsg) {
        this.PGTransMsg = PGTransMsg;
    }

    public String getChequeNo() {
        return ChequeNo;
    }

    public void setChequeNo(String chequeNo) {
        ChequeNo = chequeNo;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getReferralCodeUsed() {
        return ReferralCodeUsed;
    }

    public void setReferralCodeUsed(String referralCodeUsed) {
        ReferralCodeUsed = referralCodeUsed;
    }

    public String getUsedByMembershipID() {
        return UsedByMembershipID;
    }

    public void setUsedByMembershipID(String usedByMembershipID) {
        UsedByMembershipID = usedByMembershipID;
    }

    public String getUsedByName() {
        return UsedByName;
    }

    public void setUsedByName(String usedByName) {
        UsedByName = usedByName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
