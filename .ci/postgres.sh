#!/usr/bin/env bash
# Local PostgreSQL for the database load: a private cluster owned by user postgres, listening on
# 127.0.0.1 and on a socket in its own directory only; starts it when it is down, then makes the role, the
# database and the table sample_docs(id, doc) when they are missing. Run as root or postgres.
#   .ci/postgres.sh                 start and prepare
#   .ci/postgres.sh FILE.xml ...    also store each file in sample_docs (id = file name, doc = its text)
#   .ci/postgres.sh stop            stop the cluster
# Settings (env): SDG_PGDATA (/tmp/sdg-pg), SDG_DB_PORT (55432), SDG_DB_NAME (sdg), SDG_DB_USER (sdg),
# SDG_DB_PASSWORD (default: the test-only password sdg-test).
set -euo pipefail
BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
DATA=${SDG_PGDATA:-/tmp/sdg-pg}
PORT=${SDG_DB_PORT:-55432}
DB=${SDG_DB_NAME:-sdg}
USR=${SDG_DB_USER:-sdg}
PW=${SDG_DB_PASSWORD:-sdg-test}
pg() { if [ "$(id -un)" = postgres ]; then "$@"; else runuser -u postgres -- "$@"; fi; }
sql() { pg "$BIN/psql" -X -q -v ON_ERROR_STOP=1 -h "$DATA" -p "$PORT" -d "$1"; }
if [ "${1:-}" = stop ]; then pg "$BIN/pg_ctl" -D "$DATA" -m fast stop; exit; fi
if [ ! -s "$DATA/PG_VERSION" ]; then
  install -d -o postgres -g postgres -m 700 "$DATA"
  pg "$BIN/initdb" -D "$DATA" -U postgres --auth-local=peer --auth-host=scram-sha-256 >/dev/null
fi
if ! pg "$BIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1; then
  pg "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w -o "-c listen_addresses=127.0.0.1 -p $PORT -k $DATA" start >/dev/null
fi
sql postgres <<SQL
SELECT format('CREATE ROLE %I LOGIN', '$USR') WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$USR') \gexec
ALTER ROLE "$USR" PASSWORD '${PW//\'/\'\'}';
SELECT format('CREATE DATABASE %I OWNER %I', '$DB', '$USR') WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = '$DB') \gexec
SQL
{ echo "SET client_min_messages = warning; SET ROLE \"$USR\"; CREATE TABLE IF NOT EXISTS sample_docs (id varchar(255) PRIMARY KEY, doc text);"
  for f in "$@"; do
    echo "INSERT INTO sample_docs VALUES (\$id\$$(basename "$f")\$id\$, \$doc\$$(cat "$f")\$doc\$)"
    echo "  ON CONFLICT (id) DO UPDATE SET doc = EXCLUDED.doc;"
  done; } | sql "$DB"
echo "PostgreSQL on 127.0.0.1:$PORT, database $DB, user $USR"
