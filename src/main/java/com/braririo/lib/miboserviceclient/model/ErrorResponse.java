/*
 * Reuses the status field of EmptyResponse for error replies and adds nothing of its own.
 */
package com.braririo.lib.miboserviceclient.model;

public class ErrorResponse extends EmptyResponse {
}
