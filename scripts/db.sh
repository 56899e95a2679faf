#!/usr/bin/env bash
# Brings the Grading System's database up: starts the PostgreSQL cluster if it is down,
# creates the role and database gs (password gs) if missing, and loads the schema.
set -e
cd "$(dirname "$0")/.."
command -v pg_ctlcluster >/dev/null || { apt-get update -q && apt-get install -y -q postgresql; }
pg_lsclusters -h | grep -q online || pg_ctlcluster 15 main start
as_postgres() { su postgres -c "psql -q -tAc \"$1\""; }
[ "$(as_postgres "SELECT 1 FROM pg_roles WHERE rolname='gs'")" = 1 ] || as_postgres "CREATE ROLE gs LOGIN PASSWORD 'gs'"
[ "$(as_postgres "SELECT 1 FROM pg_database WHERE datname='gs'")" = 1 ] || as_postgres "CREATE DATABASE gs OWNER gs"
PGPASSWORD=gs psql -q -h localhost -U gs -d gs -v ON_ERROR_STOP=1 -f src/main/sql/schema.sql
