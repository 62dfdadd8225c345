#!/usr/bin/env bash
# Starts the local MariaDB server when it is not running, and creates the database and user that the
# tests and the example connect to (jdbc:mariadb://localhost:3306/mybatis_jpa, user jpa, password jpa).
set -euo pipefail
if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS mybatis_jpa;
CREATE USER IF NOT EXISTS 'jpa'@'localhost' IDENTIFIED BY 'jpa';
GRANT ALL ON mybatis_jpa.* TO 'jpa'@'localhost';"
