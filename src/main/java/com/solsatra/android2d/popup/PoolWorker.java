/*
 * Holds no state. WorkerPool creates fifteen of these, each given the pool.
 */
package com.solsatra.android2d.popup;

final class PoolWorker
{
    PoolWorker(WorkerPool parent) {}
}
