package com.galmeto.meshow.userreport;

/**
 * A user report to send: what is reported and why.
 */
public class ReportInfo {
}
