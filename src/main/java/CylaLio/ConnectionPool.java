package CylaLio;

import cdata.jdbc.sapconcur.SAPConcurConnection;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The connections SapConcurDriver.connect opens. With UseConnectionPooling the connections of one connection
 * string come from one pool: no more than PoolMaxSize are open at once, an open waits up to PoolWaitTime seconds
 * for one to come back, close gives it back, and idle ones beyond PoolMinSize are closed after PoolIdleTimeout
 * seconds. ConnectionLifeTime (seconds, 0 = no limit) closes any connection that has lived that long.
 */
public final class ConnectionPool {
    /**
     * One pool per connection string; the pool keeps the settings of the connection that created
     * it, so its limits come from those.
     */
    private static final Map<String, ConnectionPool> POOLS = new HashMap<String, ConnectionPool>();
    /**
     * A daemon timer, so pending closes don't keep the JVM running; its one thread runs the tasks
     * in turn.
     */
    private static final Timer TIMER = new Timer("ConnectionPool", true);
    private final Set<ConnectionImpl> open = new HashSet<ConnectionImpl>();
    /** The idle connections, oldest first, with the time they came back. */
    private final Map<ConnectionImpl, Long> idle = new LinkedHashMap<ConnectionImpl, Long>();
    private final ConnectionSettings settings;

    private ConnectionPool(ConnectionSettings settings) {
        this.settings = settings;
    }

    /** A connection over the settings; with pooling, one of the pool of this connection string. */
    public static SAPConcurConnection open(String connectionString, ConnectionSettings settings) throws SQLException {
        if (!settings.getBoolean("UseConnectionPooling", false)) {
            return expire(new SAPConcurConnection(settings), null, settings);
        }
        ConnectionPool pool;
        synchronized (POOLS) {
            pool = POOLS.computeIfAbsent(connectionString, k -> new ConnectionPool(settings));
        }
        return pool.take(settings);
    }

    private synchronized SAPConcurConnection take(ConnectionSettings fresh) throws SQLException {
        int max = settings.getInt("PoolMaxSize", 100);
        int wait = settings.getInt("PoolWaitTime", 60);
        // PoolWaitTime 60 puts the deadline 60000 ms away; 0 fails at once when all PoolMaxSize
        // connections are out.
        long deadline = System.currentTimeMillis() + wait * 1000L;
        // The loop rechecks after each wake-up: release and remove notify every waiter, and
        // another may take the freed slot first.
        while (idle.isEmpty() && open.size() >= max) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new SQLException("No pooled connection came free within PoolWaitTime (" + wait + " s): all " + max
                        + " (PoolMaxSize) are in use.");
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that wait cleared.
                Thread.currentThread().interrupt();
                throw new SQLException("Interrupted while waiting for a pooled connection.", e);
            }
        }
        if (idle.isEmpty()) {
            // A new connection uses the caller's settings, while the pool's limits stay those of
            // its first settings.
            SAPConcurConnection c = new SAPConcurConnection(fresh);
            ((ConnectionImpl) c).pool = this;
            open.add(c);
            return expire(c, this, settings);
        }
        // Insertion order: the connection idle longest goes out first.
        Iterator<ConnectionImpl> it = idle.keySet().iterator();
        ConnectionImpl c = it.next();
        it.remove();
        c.reopen();
        return (SAPConcurConnection) c;
    }

    /** Takes a closed connection back; idle ones beyond PoolMinSize are closed after PoolIdleTimeout. */
    synchronized void release(ConnectionImpl c) {
        // A connection already removed at its ConnectionLifeTime is not taken back.
        if (open.contains(c)) {
            idle.put(c, System.currentTimeMillis());
            notifyAll();
            // Each return schedules its own check; PoolIdleTimeout of 0 or less schedules none, so
            // idle connections stay.
            schedule(this::closeIdle, settings.getInt("PoolIdleTimeout", 60));
        }
    }

    private synchronized void closeIdle() {
        long limit = System.currentTimeMillis() - settings.getInt("PoolIdleTimeout", 60) * 1000L;
        for (Iterator<Map.Entry<ConnectionImpl, Long>> it = idle.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ConnectionImpl, Long> e = it.next();
            // open shrinks with each removal, so closing stops at PoolMinSize: with 1 and three
            // connections idle past the timeout, two are closed.
            if (e.getValue() <= limit && open.size() > settings.getInt("PoolMinSize", 1)) {
                it.remove();
                remove(e.getKey());
            }
        }
    }

    /** Closes the connection for good and makes room in the pool. */
    private void remove(ConnectionImpl c) {
        synchronized (this) {
            if (open.remove(c)) {
                idle.remove(c);
                notifyAll();
            }
        }
        dispose(c);
    }

    private static void dispose(ConnectionImpl c) {
        try {
            c.dispose();
        } catch (SQLException e) {
            // closing the local store failed: the connection is gone all the same
        }
    }

    /** Schedules the close of a connection at its ConnectionLifeTime. */
    private static SAPConcurConnection expire(SAPConcurConnection c, ConnectionPool pool, ConnectionSettings settings) {
        schedule(() -> {
            if (pool != null) {
                pool.remove(c);
            } else {
                dispose(c);
            }
        }, settings.getInt("ConnectionLifeTime", 0));
        return c;
    }

    private static void schedule(Runnable task, int seconds) {
        if (seconds > 0) {
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, seconds * 1000L);
        }
    }
}
